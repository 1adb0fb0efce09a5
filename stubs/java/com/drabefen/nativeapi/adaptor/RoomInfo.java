/* Stand-in for the maker's native meeting SDK (nativeapi): the room to enter. */
package com.drabefen.nativeapi.adaptor;

/** 待进入的房间 */
public class RoomInfo {
    public long roomID;
    public String roomNodeId;
}
