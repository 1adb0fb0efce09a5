package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * Shows short or long toasts. The overloads without a Context use HstApplication's context.
 */
public class ToastUtils {
    public static void shortToast(int resId) {
        shortToast(HstApplication.getContext(), resId);
    }

    public static void shortToast(Context context, int resId) {
        // Toasts must be made on a thread with a Looper, so HttpCallback code, which runs on
        // OkHttp threads, has to switch to the main thread first.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(String text) {
        Toast.makeText(HstApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(String text) {
        Toast.makeText(HstApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
