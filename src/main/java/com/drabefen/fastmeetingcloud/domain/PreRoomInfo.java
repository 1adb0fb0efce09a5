package com.drabefen.fastmeetingcloud.domain;

/** 进入前查询到的房间信息（由 Gson 填充） */
public class PreRoomInfo {
    private long roomId;
    private String roomName;
    private boolean hasPassword;
}
