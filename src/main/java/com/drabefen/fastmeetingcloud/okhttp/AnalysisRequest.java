/*
 * Builds JSON POST requests for server addresses, update checks, network config and a one-time
 * device report, all sent through HttpRequest.post. The first three pass the caller's HttpCallback
 * straight through and leave the response to it. The device report handles its own result and
 * remembers success in SharedPreferences.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** 平台地址、升级、配置中心、设备信息的请求 */
public class AnalysisRequest {

    /** 请求平台各服务地址 */
    public void getServerAddress(HttpCallback callback, ServerAddressRequestDto dto, String url) {
        // Posts to the caller's url exactly as given, not to an address from ServerConfig.
        HttpRequest.post(url, dto, callback);
    }

    /** 检查升级 */
    public void getUpdateRequest(HttpCallback callback, UpdateRequestDto dto) {
        HttpRequest.post(address("update") + "/update/check", dto, callback);
    }

    /** 从配置中心获取配置 */
    public void getNetConfigFromConfigCenter(HttpCallback callback, ConfigNetRequestDto dto) {
        HttpRequest.post(address("config") + "/config/net", dto, callback);
    }

    /** 上传设备信息（每次安装只传一次） */
    public static void uploadDeviceInfoIfNeed() {
        // The "uploaded" flag is written only in success below. A failed or unanswered upload
        // leaves it false, so the next call tries again.
        SharedPreferences sp = HstApplication.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        if (sp.getBoolean("uploaded", false)) {
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("os", "android " + Build.VERSION.RELEASE);
        info.put("version", AppUtils.getAppVersionName());
        HttpRequest.post(address("device") + "/device/upload", info, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                // The body is never read, so the response is closed here to release the
                // connection.
                response.close();
                sp.edit().putBoolean("uploaded", true).apply();
            }

            @Override
            public void fail(Call call, int code) {
            }
        });
    }

    private static String address(String type) {
        // Resolves a service base url by type through ServerConfig with the application context,
        // so HstApplication.onCreate must already have run.
        return ServerConfig.getAddress(HstApplication.getContext(), type);
    }
}
