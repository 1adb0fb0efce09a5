/*
 * Stores the application context statically in onCreate for code that has no Context of its own,
 * and initialises ConfConfig. getContext returns null until onCreate has run.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;
import android.content.Context;

import com.drabefen.nativeapi.interfaces.ConfConfig;

public class HstApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ConfConfig.getInstance().init(this);
    }
}
