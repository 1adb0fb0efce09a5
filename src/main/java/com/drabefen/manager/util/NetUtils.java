/*
 * Reports whether the device has an active, connected network, read from the connectivity service
 * through the application context.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class NetUtils {
    /** 当前是否有可用网络 */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) HstApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
