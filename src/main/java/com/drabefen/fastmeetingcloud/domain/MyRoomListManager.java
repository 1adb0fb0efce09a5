/*
 * Static list of PreRoomInfo entries for the whole process. clearAll empties it in place, so the
 * list object itself is never replaced.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/** 我的房间列表缓存 */
public class MyRoomListManager {
    private static final List<PreRoomInfo> ROOMS = new ArrayList<>();

    public static void clearAll() {
        ROOMS.clear();
    }
}
