/*
 * Holds the base listener type that UserModel uses to hand out user state events.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

/** 用户状态通知 */
public class UserHelper {

    /** 按事件掩码（64 主讲，32 视频）在主线程（ThreadMode.MAIN）接收用户状态变化 */
    public abstract static class UserStateUpdateListener {
        public enum ThreadMode { MAIN }

        private final int eventMask;

        public UserStateUpdateListener(int eventMask, ThreadMode threadMode) {
            // threadMode is not stored; delivery always ends on the main thread.
            this.eventMask = eventMask;
        }

        public abstract void onUserStateUpdate(int event, BaseUser user, BaseUser[] attendees);

        void deliver(final int event, final BaseUser user, final BaseUser[] attendees) {
            // Events are bit flags. For example, mask 96 accepts both 64 and 32, while mask 32
            // ignores 64.
            if ((eventMask & event) == 0) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Off the main thread the call is posted, so it runs later, after the caller has
                // returned.
                new Handler(Looper.getMainLooper()).post(() -> onUserStateUpdate(event, user, attendees));
            } else {
                onUserStateUpdate(event, user, attendees);
            }
        }
    }
}
