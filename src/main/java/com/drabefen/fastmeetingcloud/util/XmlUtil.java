/*
 * Reads and writes the "user_info" SharedPreferences file. apply updates memory at once and writes
 * to disk in the background.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 用户信息等的本地保存 */
public class XmlUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("userName", userName).apply();
    }

    public static void saveUserId(Context context, long userId) {
        prefs(context).edit().putLong("userId", userId).apply();
    }

    public static void saveUserLevel(Context context, int userLevel) {
        prefs(context).edit().putInt("userLevel", userLevel).apply();
    }

    /** 第一次调用返回 true，之后都是 false */
    public static boolean isFirstShowTryoutDialog(Context context) {
        // An absent key counts as first. The flag is stored as false only on that first call, so
        // true comes back once for as long as the app data lasts.
        boolean first = prefs(context).getBoolean("firstShowTryout", true);
        if (first) {
            prefs(context).edit().putBoolean("firstShowTryout", false).apply();
        }
        return first;
    }
}
