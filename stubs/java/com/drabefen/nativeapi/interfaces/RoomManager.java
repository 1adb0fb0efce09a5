/* Stand-in for the maker's native meeting SDK (nativeapi): the room the core holds and its events. */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/** 内核房间管理 */
public class RoomManager {
    private static final RoomManager INSTANCE = new RoomManager();
    private RoomState roomState;
    private RoomListener listener;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public synchronized RoomState getRoomState() {
        return roomState;
    }

    /** 进入房间成功后持有房间 */
    synchronized void holdRoom(RoomState state) {
        roomState = state;
        if (listener != null) {
            listener.onRoomReady(state);
        }
    }

    public synchronized void setRoomListener(RoomListener roomListener) {
        listener = roomListener;
        if (roomState != null) {
            listener.onRoomReady(roomState);
        }
    }

    public synchronized void removeRoomListener(RoomListener roomListener) {
        if (listener == roomListener) {
            listener = null;
        }
    }

    /** 广播布局：应用到房间并回显给监听者（服务器对每个参会人都这样做） */
    public synchronized void broadcastLayout(int layoutType, int dataActive, RoomWndState.SplitStyle style) {
        if (roomState == null) {
            return;
        }
        roomState.layoutType = layoutType;
        roomState.dataActive = dataActive;
        if (style != null) {
            roomState.splitStyle = style;
        }
        if (listener != null) {
            listener.onLayoutChanged(roomState);
        }
    }

    /** 修改用户状态：64 主讲，32 视频 */
    public synchronized void changeUserState(long userId, int event, boolean on) {
        if (roomState == null) {
            return;
        }
        for (RoomUser user : roomState.users) {
            if (user.userId == userId) {
                if (event == 64) {
                    user.mainSpeaker = on;
                } else if (event == 32) {
                    user.videoOn = on;
                }
                if (listener != null) {
                    listener.onUserStateChanged(event, user);
                }
            }
        }
    }

    /** 参会人离开：移出房间，按视频事件通知（其视频随之结束） */
    public synchronized void removeUser(long userId) {
        if (roomState == null) {
            return;
        }
        for (RoomUser user : roomState.users) {
            if (user.userId == userId) {
                roomState.users.remove(user);
                if (listener != null) {
                    listener.onUserStateChanged(32, user);
                }
                return;
            }
        }
    }

    /** 退出房间 */
    public synchronized void quitRoom() {
        roomState = null;
    }
}
