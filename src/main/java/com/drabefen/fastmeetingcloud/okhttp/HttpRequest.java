/*
 * Sends requests through one shared OkHttpClient. Every public method builds a Request and hands
 * it to enqueue, which runs it asynchronously and maps the outcome onto HttpCallback. Base urls
 * come from ServerConfig by service type, or from the caller in the overloads that take baseUrl.
 * Instance methods use the stored application context for that lookup; the static methods need no
 * instance and take a context or a full url.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 账号、用户、房间相关的 http 请求 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all requests so connections are reused; only the connect timeout is set, to 5
     * seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).build();

    private final Context context;

    public HttpRequest(Context context) {
        // The application context is kept so that an instance outliving an Activity does not keep
        // that Activity.
        this.context = context.getApplicationContext();
    }

    /** 登录（grantType: password、third_party_qq、third_party_wx） */
    public Call loginRequest(String userName, String password, String grantType, HttpCallback callback) {
        return loginRequest(ServerConfig.getAddress(context, "login"), userName, password, grantType, callback);
    }

    /** 在指定服务器地址登录 */
    public Call loginRequest(String baseUrl, String userName, String password, String grantType, HttpCallback callback) {
        // Sent as a form body, not as JSON like post.
        RequestBody body = new FormBody.Builder().add("username", userName).add("password", password)
                .add("grant_type", grantType).build();
        return enqueue(new Request.Builder().url(baseUrl + "/oauth/token").post(body).build(), callback);
    }

    /** 获取当前登录用户信息 */
    public Call getCurrentUserInfoRequest(HttpCallback callback) {
        return getCurrentUserInfoRequest(ServerConfig.getAddress(context, "user"), callback);
    }

    public Call getCurrentUserInfoRequest(String baseUrl, HttpCallback callback) {
        HttpLoginInfo info = GlobalData.getHttpLoginInfo();
        // With no login info the header becomes "Bearer " with an empty token, and the request is
        // still sent.
        String token = info == null ? "" : info.getAccessToken();
        return enqueue(new Request.Builder().url(baseUrl + "/user/current")
                .header("Authorization", "Bearer " + token).build(), callback);
    }

    /** 获取房间信息 */
    public void getRoomInfo(HttpCallback callback, String roomId) {
        get(ServerConfig.getAddress(context, "room") + "/room/info?roomId=" + roomId, callback);
    }

    /** 获取房间列表 */
    public void getRoomList(HttpCallback callback) {
        get(ServerConfig.getAddress(context, "room") + "/room/list", callback);
    }

    /** 从 boss 获取房间信息并存入 GlobalData */
    public static void getRoomInfoFromBoss(long roomId, Context context) {
        get(ServerConfig.getAddress(context, "boss") + "/room/info?roomId=" + roomId, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    // string() reads the whole body and closes it. A parse failure or a null dto
                    // ends in the catch and is only logged, leaving GlobalData unchanged.
                    PreRoomInfoResultDto dto = new Gson().fromJson(response.body().string(), PreRoomInfoResultDto.class);
                    GlobalData.setRoomInfo(dto.getRoomInfo());
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void fail(Call call, int code) {
                Logger.info(TAG, "getRoomInfoFromBoss fail " + code);
            }
        });
    }

    public static Call get(String url, HttpCallback callback) {
        return enqueue(new Request.Builder().url(url).build(), callback);
    }

    /** 以 json 形式 POST dto */
    public static Call post(String url, Object dto, HttpCallback callback) {
        // Gson serialises dto with its default settings, and the body is sent as application/json
        // in UTF-8.
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(dto));
        return enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    private static Call enqueue(Request request, HttpCallback callback) {
        // Returns at once. A caller that cancels the returned Call gets onFailure, and so fail
        // with 2001.
        Call call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Logger.info(TAG, request.url() + " failed: " + e);
                callback.fail(c, 2001);
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (response.isSuccessful()) {
                    // On success the callback owns the response and must close it or read its body
                    // fully.
                    callback.success(c, response);
                } else {
                    // Closed here because fail receives only the status code, never the response.
                    response.close();
                    callback.fail(c, response.code());
                }
            }
        });
        return call;
    }
}
