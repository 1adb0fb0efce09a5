/*
 * Thin static wrappers over android.util.Log; the Throwable-only error overload logs an empty
 * message together with the stack trace.
 */
package com.drabefen.log;

import android.util.Log;

/** 日志，输出到 android.util.Log */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
