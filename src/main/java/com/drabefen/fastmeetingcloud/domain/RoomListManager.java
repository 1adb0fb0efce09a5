/*
 * Process-wide cache of the room list. getRooms returns the live list, so callers add to it
 * directly, and RoomListActivity uses its order to map list rows to rooms.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/** 房间列表缓存 */
public class RoomListManager {
    private static final List<PreRoomInfo> ROOMS = new ArrayList<>();

    public static List<PreRoomInfo> getRooms() {
        return ROOMS;
    }

    public static void clearAll() {
        ROOMS.clear();
    }
}
