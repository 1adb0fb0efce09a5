/*
 * Room data with getters only. RoomListActivity parses arrays of it from JSON and passes roomId
 * and roomNodeId on to LoadingActivity as intent extras.
 */
package com.drabefen.fastmeetingcloud.domain;

/** 进入前查询到的房间信息（由 Gson 填充） */
public class PreRoomInfo {
    private long roomId;
    private String roomName;
    private boolean hasPassword;
    /** 房间列表给出的房间节点 */
    private String roomNodeId;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }
}
