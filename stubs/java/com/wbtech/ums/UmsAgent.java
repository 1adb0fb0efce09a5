/* Stand-in for the maker's analytics service (wbtech UMS): it only logs the events. */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/** 统计 */
public class UmsAgent {
    private static final String TAG = "UmsAgent";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "onEvent " + event);
    }

    /**
     * Unlike the real UmsAgent, no visit timing is kept; only logs.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
