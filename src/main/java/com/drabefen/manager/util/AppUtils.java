/*
 * Reads the app's version name from the package manager through the HstApplication context, and
 * falls back to an empty string when the lookup fails.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /** 应用版本名 */
    public static String getAppVersionName() {
        Context context = HstApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is logged, and callers get an empty string rather than null.
            Logger.error(TAG, e);
            return "";
        }
    }
}
