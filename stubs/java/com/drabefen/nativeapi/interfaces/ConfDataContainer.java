/* Stand-in for the maker's native meeting SDK (nativeapi): the core's cached login parameters and room to enter. */
package com.drabefen.nativeapi.interfaces;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;

/** 内核数据缓存 */
public class ConfDataContainer {
    private static final ConfDataContainer INSTANCE = new ConfDataContainer();
    private LoginParam loginParam;
    private RoomInfo currentRoomInfo;

    public static ConfDataContainer getInstance() {
        return INSTANCE;
    }

    /** 缓存的登录参数，首次使用时读取保存的 */
    public synchronized LoginParam getLoginInfoFromCache() {
        if (loginParam == null) {
            loginParam = ConfConfig.getInstance().readLoginParam();
        }
        return loginParam;
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        loginParam = param;
    }

    /** 保存缓存的登录参数 */
    public void saveLoginParamFromCache() {
        ConfConfig.getInstance().saveLoginParam(getLoginInfoFromCache());
    }

    public synchronized boolean setCurrentRoomInfo(RoomInfo info) {
        if (info == null) {
            return false;
        }
        currentRoomInfo = info;
        return true;
    }

    public boolean setCurrentRoomInfoByRoomID(long roomId, String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            return false;
        }
        RoomInfo info = new RoomInfo();
        info.roomID = roomId;
        info.roomNodeId = nodeId;
        return setCurrentRoomInfo(info);
    }

    public synchronized RoomInfo getCurrentRoomInfo() {
        return currentRoomInfo;
    }
}
