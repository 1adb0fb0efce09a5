/*
 * Picks the app cache directory: the external one when external storage is available, otherwise
 * the internal cache directory.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

import java.io.File;

public class SDUtils {
    /** 应用缓存目录：外部存储的（拍照应用可写入），没有外部存储时用内部的 */
    public static File getCacheDir() {
        Context context = HstApplication.getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
