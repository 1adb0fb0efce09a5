/*
 * Wrapper for a room query reply, holding a long result code and the room info, both exposed
 * through getters only.
 */
package com.drabefen.fastmeetingcloud.domain;

/** 房间信息查询结果，resCode 20401 表示房间不存在 */
public class PreRoomInfoResultDto {
    private long resCode;
    private PreRoomInfo roomInfo;

    public long getResCode() {
        return resCode;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
