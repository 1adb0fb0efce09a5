/*
 * Sends a GET to /entrance/config on the current server and parses the body with Gson into server
 * and address fields. onSuccess fires only when parsing works and address is non-empty. A parse
 * error, null result, empty address or HTTP failure all end in onFailure.
 */
package com.drabefen.manager.model;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/** 向当前服务器请求入口配置（服务器类型与平台地址） */
public class EntranceConfigModel {

    private static final String TAG = "EntranceConfigModel";
    private static final EntranceConfigModel INSTANCE = new EntranceConfigModel();

    public interface EntranceCallback {
        /** server: public/private；address: 以 ';' 连接的平台地址 */
        void onSuccess(String server, String address);

        void onFailure();
    }

    private static class Entrance {
        /**
         * Gson maps JSON keys to these fields by name, so the names must match the keys.
         */
        String server;
        String address;
    }

    public static EntranceConfigModel getInstance() {
        return INSTANCE;
    }

    public void requestEntranceConfig(EntranceCallback callback) {
        HttpRequest.get(ServerManager.getInstance().getCurServerUrl() + "/entrance/config", new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                Entrance entrance = null;
                try {
                    // Reading the body string consumes it; an empty body makes Gson return null,
                    // which the check below handles.
                    entrance = new Gson().fromJson(response.body().string(), Entrance.class);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                if (entrance == null || TextUtils.isEmpty(entrance.address)) {
                    callback.onFailure();
                } else {
                    // server can be null if the JSON lacks it; only address is checked.
                    callback.onSuccess(entrance.server, entrance.address);
                }
            }

            @Override
            public void fail(Call call, int code) {
                Logger.info(TAG, "requestEntranceConfig fail " + code);
                callback.onFailure();
            }
        });
    }
}
