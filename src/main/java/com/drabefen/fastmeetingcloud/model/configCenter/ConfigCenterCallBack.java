/*
 * Turns the entrance-config callback into a message with the given what code on the given Handler,
 * so the result is handled on that handler's thread. Both outcomes go through send, which copies
 * the caller's extra bundle and adds isSuccess, server and address; on failure, server and address
 * are null.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabefen.manager.model.EntranceConfigModel;

/** 把入口配置结果转成 handler 消息：data 含 isSuccess、server、address 及传入的数据 */
public class ConfigCenterCallBack implements EntranceConfigModel.EntranceCallback {

    private final Handler handler;
    private final int what;
    private final Bundle data;

    public ConfigCenterCallBack(Handler handler, int what) {
        this(handler, what, null);
    }

    public ConfigCenterCallBack(Handler handler, int what, Bundle data) {
        this.handler = handler;
        this.what = what;
        this.data = data;
    }

    @Override
    public void onSuccess(String server, String address) {
        send(true, server, address);
    }

    @Override
    public void onFailure() {
        send(false, null, null);
    }

    private void send(boolean success, String server, String address) {
        // A fresh copy for each call leaves the caller's bundle unchanged and lets each message
        // carry its own data.
        Bundle bundle = data == null ? new Bundle() : new Bundle(data);
        bundle.putBoolean("isSuccess", success);
        bundle.putString("server", server);
        bundle.putString("address", address);
        Message msg = handler.obtainMessage(what);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
