/* Stand-in for the maker's native meeting SDK (nativeapi): entering the cached room through the meeting server
 * (the cloud replacement's POST /meeting/enter at the current server), reported step by step on a worker thread. */
package com.drabefen.nativeapi.interfaces;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 进入房间流程 */
public class StartupRoomConfState {
    private static final String TAG = "StartupRoomConfState";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private volatile StartupRoomConfStateNotify notify;
    /** 每次启动加一，旧的流程不再回调 */
    private volatile int attempt;
    private volatile boolean pending;
    private boolean updateLater;

    public void initAction(StartupRoomConfStateNotify stateNotify) {
        notify = stateNotify;
    }

    public void startupMeetingRoom() {
        updateLater = false;
        start();
    }

    /** 用户输入房间密码后重试（密码已在缓存的登录参数中） */
    public void startupMeetingRoomWhenInputRoomPassWord() {
        start();
    }

    /** 稍后升级，继续进入 */
    public void startupMeetingRoomWhenUpdateLater() {
        updateLater = true;
        start();
    }

    /** 取消未完成的进入流程 */
    public synchronized void cancelStartup() {
        attempt++;
        StartupRoomConfStateNotify n = notify;
        if (pending && n != null) {
            pending = false;
            n.onUserCancel();
        }
    }

    public void release() {
        notify = null;
    }

    private synchronized void start() {
        int id = ++attempt;
        boolean later = updateLater;
        pending = true;
        new Thread(() -> enter(id, later), TAG).start();
    }

    /** 当前流程仍有效时返回回调，否则 null */
    private StartupRoomConfStateNotify live(int id) {
        return id == attempt ? notify : null;
    }

    private void state(int id, int... states) {
        for (int s : states) {
            StartupRoomConfStateNotify n = live(id);
            if (n != null) {
                n.onState(s);
            }
        }
    }

    private void enter(int id, boolean later) {
        state(id, 0, 1);
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        JsonObject body = new JsonObject();
        body.addProperty("roomId", room != null ? room.roomID : param.loginRoomID);
        body.addProperty("nickName", param.lastNickName);
        body.addProperty("userName", param.lastUserName);
        body.addProperty("userPassword", param.userPassword);
        body.addProperty("roomPassword", param.roomPassword);
        body.addProperty("loginWithUnRegister", param.loginWithUnRegister);
        body.addProperty("clientVersion", clientVersion());
        body.addProperty("updateLater", later);
        Request request = new Request.Builder()
                .url("http://" + param.lastServerAddr + ":" + param.lastServerPort + "/meeting/enter")
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
                .build();
        state(id, 2);
        JsonObject answer;
        try (Response response = CLIENT.newCall(request).execute()) {
            answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            answer.get("code").getAsInt();
        } catch (Exception e) {
            Logger.error(TAG, "enter meeting failed", e);
            StartupRoomConfStateNotify n = live(id);
            if (n != null) {
                pending = false;
                n.onSessionCreateFailed();
            }
            return;
        }
        state(id, 3);
        int code = answer.get("code").getAsInt();
        Logger.info(TAG, "enter meeting code=" + code);
        if (code == 0) {
            state(id, 4);
            holdRoom(id, answer.getAsJsonObject("room"));
            state(id, 5, 6, 7, 8, 9, 10);
        }
        StartupRoomConfStateNotify n = live(id);
        if (n == null) {
            return;
        }
        if (code == -1) {
            n.inputRoomPassword(null);
        } else if (code == -2) {
            String text = answer.has("text") ? answer.get("text").getAsString() : "";
            n.onNeedUpdate(true, answer.get("minVersion").getAsString(), new String[]{text});
        } else {
            pending = false;
            n.onActionResult(code);
        }
    }

    /** 持有服务器返回的房间，标记本地用户 */
    private void holdRoom(int id, JsonObject room) {
        RoomState roomState = new Gson().fromJson(room, RoomState.class);
        if (roomState.audioOnly) {
            // 纯音频会议室没有视频布局，进入时为标准布局（白板）
            roomState.layoutType = 0;
        }
        long localUserId = room.get("localUserId").getAsLong();
        for (RoomUser user : roomState.users) {
            user.isLocal = user.userId == localUserId;
        }
        if (id == attempt) {
            RoomManager.getInstance().holdRoom(roomState);
        }
    }

    private static String clientVersion() {
        Context context = ConfConfig.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return "";
        }
    }
}
