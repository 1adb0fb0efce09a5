/* Stand-in for the maker's native meeting SDK (nativeapi): the room's window layout. */
package com.drabefen.nativeapi.adaptor;

/** 房间窗口布局 */
public class RoomWndState {
    /** 视频分屏方式 */
    public enum SplitStyle { SPLIT_STYLE_1, SPLIT_STYLE_4, SPLIT_STYLE_6, SPLIT_STYLE_9 }
}
