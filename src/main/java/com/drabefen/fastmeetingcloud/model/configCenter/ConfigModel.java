/*
 * Keeps one process-wide instance that owns the app's local JSON config file and the config handed
 * to the meeting core. Whenever the file is absent, unreadable or unparseable, reading falls back
 * to a default config, which is also written back. setToFrameCore merges a copy of a config with
 * the config-center map, where the map's values win on equal keys, and keeps the result.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** 本地配置文件（files/local_config.json）与交给会议内核的配置 */
public class ConfigModel {

    private static final String TAG = "ConfigModel";
    private static final ConfigModel INSTANCE = new ConfigModel();

    private JsonObject localConfig;
    private JsonObject frameCoreConfig;

    public static ConfigModel getInstance() {
        return INSTANCE;
    }

    /** 载入本地配置，文件不存在时写入默认值 */
    public void obtainLocalConfig() {
        localConfig = getLocalConfigFromFile();
    }

    public JsonObject getLocalConfigFromFile() {
        File file = configFile();
        try {
            if (file.exists()) {
                // The whole file is read into a buffer sized from its length and then parsed as
                // UTF-8 JSON.
                byte[] bytes = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(bytes);
                }
                return new Gson().fromJson(new String(bytes, "UTF-8"), JsonObject.class);
            }
        } catch (Exception e) {
            // A read or parse error falls through to recreating the defaults, which overwrites the
            // bad file.
            Logger.error(TAG, e);
        }
        JsonObject config = new JsonObject();
        config.addProperty("featureVersion", AppUtils.getAppVersionName());
        config.addProperty("videoQuality", "normal");
        write(config);
        return config;
    }

    /** 本地配置加上配置中心的值交给会议内核（内核替身无此接口，仅保存） */
    public void setToFrameCore(JsonObject config) {
        // deepCopy leaves the caller's object untouched by the merge.
        JsonObject merged = config.deepCopy();
        for (Map.Entry<String, String> entry : ConfigChannelModel.getInstance().getConfigMap().entrySet()) {
            merged.addProperty(entry.getKey(), entry.getValue());
        }
        frameCoreConfig = merged;
        Logger.info(TAG, "setToFrameCore " + merged);
    }

    /** 把本地配置中的功能版本更新为当前版本 */
    public void freshFeatureVersion() {
        // Reads from disk rather than from localConfig, so it works even before obtainLocalConfig
        // has run.
        JsonObject config = getLocalConfigFromFile();
        config.addProperty("featureVersion", AppUtils.getAppVersionName());
        write(config);
        localConfig = config;
    }

    private File configFile() {
        return new File(HstApplication.getContext().getFilesDir(), "local_config.json");
    }

    private void write(JsonObject config) {
        // FileOutputStream truncates the file, so each write replaces the whole config.
        try (FileOutputStream out = new FileOutputStream(configFile())) {
            out.write(config.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }
}
