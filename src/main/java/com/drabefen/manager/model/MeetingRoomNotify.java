/*
 * Registers itself as RoomManager's room listener on construction and re-posts each callback to
 * the main thread. A callback runs only while the weakly held activity has not been collected.
 * Room-ready clears any full-screen video mark, then updates the meeting and user models; layout
 * and user events go to MeetingModel and UserModel. releaseObj unregisters the listener and drops
 * queued callbacks.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.RoomState;
import com.drabefen.nativeapi.adaptor.RoomUser;
import com.drabefen.nativeapi.interfaces.RoomListener;
import com.drabefen.nativeapi.interfaces.RoomManager;

import java.lang.ref.WeakReference;

/** 会议核心的房间通知，转到主线程后交给各模型 */
public class MeetingRoomNotify implements RoomListener {
    private final WeakReference<Activity> activityRef;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MeetingRoomNotify(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
        RoomManager.getInstance().setRoomListener(this);
    }

    private void post(final Runnable runnable) {
        handler.post(() -> {
            // Checks only that the reference is still set, not whether the activity is finishing,
            // unlike UiStartupRoomConfStateNotify.
            if (activityRef.get() != null) {
                runnable.run();
            }
        });
    }

    @Override
    public void onRoomReady(final RoomState state) {
        post(() -> {
            VideoModel.getInstance().clearVideoFullScreenMark();
            MeetingModel.getInstance().onRoomReady(state);
            UserModel.getInstance().onRoomReady(state);
        });
    }

    @Override
    public void onLayoutChanged(final RoomState state) {
        post(() -> MeetingModel.getInstance().onLayoutChanged(state));
    }

    @Override
    public void onUserStateChanged(final int event, final RoomUser user) {
        post(() -> UserModel.getInstance().onUserStateChanged(event, user));
    }

    public void releaseObj() {
        RoomManager.getInstance().removeRoomListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
