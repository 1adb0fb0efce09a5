/* Stand-in for the maker's native meeting SDK (nativeapi): events of the room the core holds. */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;

/** 房间事件（调用者线程） */
public interface RoomListener {
    void onRoomReady(RoomState state);

    void onLayoutChanged(RoomState state);

    void onUserStateChanged(int event, RoomUser user);
}
