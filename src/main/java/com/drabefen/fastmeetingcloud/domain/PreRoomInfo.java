package com.drabefen.fastmeetingcloud.domain;

/** 进入前查询到的房间信息 */
public class PreRoomInfo {
    private long roomId;
    private String roomName;
    private boolean hasPassword;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }
}
