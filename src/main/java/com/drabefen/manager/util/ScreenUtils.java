/*
 * Decides phone versus tablet by smallest screen width and locks the orientation to match before
 * the layout is set. isPortrait reads the activity's current orientation.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class ScreenUtils {
    /** 手机竖屏、平板横屏，然后设置布局 */
    public static void setContentViewWithOrientation(Activity activity, int layoutResId) {
        // The orientation is requested before setContentView. For example, a 411dp-wide phone is
        // below 600 and locked to portrait, while an 800dp tablet follows the sensor in landscape.
        activity.setRequestedOrientation(isPhone() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.setContentView(layoutResId);
    }

    /** 最小宽度小于 600dp 即手机 */
    public static boolean isPhone() {
        return HstApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
