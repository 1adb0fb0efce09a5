/* Stand-in for the maker's native meeting SDK (nativeapi): the users of the room the core holds. */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;

/** 内核用户管理 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** 本地用户，进入房间前为空白用户 */
    public RoomUser getLocalUser() {
        RoomState state = RoomManager.getInstance().getRoomState();
        if (state != null) {
            for (RoomUser user : state.users) {
                if (user.isLocal) {
                    return user;
                }
            }
        }
        return new RoomUser();
    }
}
