/*
 * Wraps another StartupRoomConfStateNotify so that every callback is re-posted to the main looper.
 * A callback is forwarded only if the weakly held activity is still active by UiHelper when it
 * runs. Each override captures its arguments in a lambda and goes through the same post helper, so
 * callbacks arrive in the order they were posted.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;

/** 把内核线程的入会回调转到主线程，activity 已关闭时丢弃 */
public class UiStartupRoomConfStateNotify implements StartupRoomConfStateNotify {

    private final StartupRoomConfStateNotify notify;
    private final WeakReference<Activity> activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UiStartupRoomConfStateNotify(StartupRoomConfStateNotify notify, WeakReference<Activity> activity) {
        this.notify = notify;
        this.activity = activity;
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            // The check happens when the runnable runs, not when it is posted, so a callback is
            // dropped silently if the activity closes in between; a cleared weak reference passes
            // null here.
            if (UiHelper.isActivityActive(activity.get())) {
                runnable.run();
            }
        });
    }

    @Override
    public void onUserCancel() {
        post(notify::onUserCancel);
    }

    @Override
    public void onState(int state) {
        post(() -> notify.onState(state));
    }

    @Override
    public void onSessionCreateFailed() {
        post(notify::onSessionCreateFailed);
    }

    @Override
    public void onSessionClosed() {
        post(notify::onSessionClosed);
    }

    @Override
    public void onNeedUpdate(boolean needUpdate, String strUpgradeVersion, String[] arrUpgradePrompt) {
        post(() -> notify.onNeedUpdate(needUpdate, strUpgradeVersion, arrUpgradePrompt));
    }

    @Override
    public void onActionResult(int result) {
        post(() -> notify.onActionResult(result));
    }

    @Override
    public void inputRoomPassword(String strPassword) {
        post(() -> notify.inputRoomPassword(strPassword));
    }
}
