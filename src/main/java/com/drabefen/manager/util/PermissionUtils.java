/*
 * Asks at runtime for camera, microphone, storage and phone-state permissions, requesting only
 * those not yet granted.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /** 申请尚未授予的摄像头、麦克风、存储、电话状态权限 */
    public static void requestAllPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        // Collects each entry of PERMISSIONS the activity lacks. When all five are already granted
        // the list stays empty and no system dialog is shown.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The user's answer arrives in the activity's onRequestPermissionsResult under request
            // code 100.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        }
    }
}
