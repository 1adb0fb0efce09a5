/*
 * Only logs its creation and its onDestroy call; it keeps no state and does no reconnect work
 * itself.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.log.Logger;

/** 来电后的会议重连：会议核心自行重连，这里只记录 */
public class CallReconnectModel {
    private static final String TAG = "CallReconnectModel";

    public CallReconnectModel() {
        Logger.info(TAG, "call reconnect model created");
    }

    public void onDestroy() {
        Logger.info(TAG, "call reconnect model destroyed");
    }
}
