/*
 * Changes fields of the LoginParam cached in ConfDataContainer, then saves it. Each method edits
 * that shared cached object in place before persisting it.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/** 修改并保存缓存的登录参数 */
public class WriteLoginParamUtils {
    private static final String TAG = "WriteLoginParamUtils";

    /** 是否正常退出会议室 */
    public static void setNormalExitToCacheAndLocal(boolean normalExit) {
        ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom = normalExit;
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /** 保存所在会议和本地用户昵称 */
    public static void saveMeetingAndLocalUserInfo(BaseUser localUser, long meetingId, String meetingName) {
        Logger.info(TAG, "save meeting " + meetingId + " " + meetingName);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // meetingName is only logged. The saved param gets just the user name and the meeting id.
        loginParam.lastNickName = localUser.getUserName();
        loginParam.loginRoomID = meetingId;
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }
}
