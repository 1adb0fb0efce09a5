/*
 * Small static helpers over the native user and room state.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.UserManager;

public class MeetingUtils {
    /** 本地用户开着视频时需要打开摄像头 */
    public static boolean isNeedOpenCamera() {
        return UserManager.getInstance().getLocalUser().videoOn;
    }

    /** 清除该房间保存的节点 id */
    public static void clearRoomNodeId(long roomId) {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        // Does nothing when no room is current or a different room is current. Only the in-memory
        // RoomInfo changes; nothing is saved.
        if (roomInfo != null && roomInfo.roomID == roomId) {
            roomInfo.roomNodeId = null;
        }
    }
}
