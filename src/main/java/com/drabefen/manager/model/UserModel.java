/*
 * Singleton that holds the room's user list and a copy-on-write list of state listeners.
 * MeetingRoomNotify feeds it room-ready and user-change events. Each dispatch wraps the users in
 * fresh BaseUser objects and gives every listener the event, the subject user and the attendee
 * array; each listener then filters by its own mask. Room ready is reported as event 32 about the
 * local user.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 会中用户与状态变化的分发 */
public class UserModel {
    private static final UserModel instance = new UserModel();
    /**
     * Copy-on-write, so listeners can be added or removed during a dispatch without disturbing the
     * loop.
     */
    private final List<UserHelper.UserStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private List<RoomUser> users = new ArrayList<>();

    public static UserModel getInstance() {
        return instance;
    }

    public BaseUser getLocalUser() {
        return new BaseUser(UserManager.getInstance().getLocalUser());
    }

    public boolean isLocalUserDisable() {
        return UserManager.getInstance().getLocalUser().disabled;
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /** 房间就绪：记下与会者并按视频事件通知一次 */
    void onRoomReady(RoomState state) {
        // Keeps the state's own list, not a copy.
        users = state.users;
        dispatch(32, getLocalUser());
    }

    void onUserStateChanged(int event, RoomUser user) {
        dispatch(event, new BaseUser(user));
    }

    /** 与会者，含本地用户 */
    public BaseUser[] getAttendees() {
        BaseUser[] attendees = new BaseUser[users.size()];
        for (int i = 0; i < attendees.length; i++) {
            attendees[i] = new BaseUser(users.get(i));
        }
        return attendees;
    }

    private void dispatch(int event, BaseUser user) {
        // Built once per dispatch and shared by all listeners.
        BaseUser[] attendees = getAttendees();
        for (UserHelper.UserStateUpdateListener listener : listeners) {
            listener.deliver(event, user, attendees);
        }
    }
}
