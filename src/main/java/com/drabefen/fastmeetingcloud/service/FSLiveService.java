/*
 * Keeps the process in the foreground while started, using an empty notification under a fixed id.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 保活：以前台服务运行 */
public class FSLiveService extends Service {
    /**
     * Package-visible so that FakeService can post under the same id.
     */
    static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, new Notification());
        return START_STICKY;
    }
}
