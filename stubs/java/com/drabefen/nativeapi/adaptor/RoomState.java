/* Stand-in for the maker's native meeting SDK (nativeapi): the state of the room the core holds. */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;
import java.util.List;

/** 已进入房间的状态 */
public class RoomState {
    public long roomId;
    public String roomName;
    public boolean audioOnly;
    /** 0 标准, 1 培训, 2 视频 */
    public int layoutType = 2;
    /** 0 默认, 1 白板, 2 屏幕共享, 3 媒体共享 */
    public int dataActive;
    public RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_4;
    /** 参会人，含本地用户 */
    public List<RoomUser> users = new ArrayList<>();
}
