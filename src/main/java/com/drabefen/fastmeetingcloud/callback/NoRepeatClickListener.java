/*
 * Click listener that forwards a click to onNoRepeatClick only when at least 1000 ms of elapsed
 * realtime have passed since the last forwarded click. Each listener instance keeps its own timer.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;

/** 距上次点击不足 1 秒的点击被丢弃 */
public abstract class NoRepeatClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    /**
     * Starting at -INTERVAL lets the first click through even when elapsedRealtime is still below
     * 1000.
     */
    private long lastClickTime = -INTERVAL;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        // Only forwarded clicks move the timer. Clicks at 5000, 5600 and 6000 ms forward the first
        // and third, because 6000 - 5000 is not below 1000.
        lastClickTime = now;
        onNoRepeatClick(view);
    }

    protected abstract void onNoRepeatClick(View view);
}
