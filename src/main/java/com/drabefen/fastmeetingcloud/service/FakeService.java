/*
 * A short-lived service that exists only for the foreground call in onStartCommand; binding is not
 * supported and returns null.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 用同一通知 id 进入前台后立即停止，去掉 FSLiveService 的通知 */
public class FakeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(FSLiveService.NOTIFICATION_ID, new Notification());
        stopSelf();
        // Not sticky, so the system does not restart it after it has stopped itself.
        return START_NOT_STICKY;
    }
}
