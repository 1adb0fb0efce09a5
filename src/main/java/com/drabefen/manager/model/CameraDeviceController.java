/*
 * Opens and releases one camera through the android.hardware.Camera API, held in a singleton. The
 * camera id is remembered across opens: the first open picks a front camera if one exists,
 * otherwise camera 0. Calling open again while a camera is held returns 0 without reopening.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.hardware.Camera;

import com.drabefen.log.Logger;

/** 本地摄像头 */
public class CameraDeviceController {
    private static final String TAG = "CameraDeviceController";
    private static final CameraDeviceController instance = new CameraDeviceController();
    private Camera camera;
    private int lastCameraId = -1;

    public static CameraDeviceController getInstance() {
        return instance;
    }

    /** 打开上次的摄像头（首次为前置），按屏幕方向旋转预览；失败返回 -1 */
    public int openLastCamera(Activity activity) {
        if (camera != null) {
            return 0;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            if (lastCameraId < 0) {
                lastCameraId = 0;
                // The loop keeps the last front-facing id it finds; with no front camera the id
                // stays 0.
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        lastCameraId = i;
                    }
                }
            }
            Camera.getCameraInfo(lastCameraId, info);
            camera = Camera.open(lastCameraId);
            // getRotation returns 0 to 3, so this is 0, 90, 180 or 270 degrees.
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            // The front camera's preview is mirrored, which is why its formula adds the extra "360
            // minus" step. Example: a front sensor at 270 with rotation 90 gives (270+90)%360=0,
            // then (360-0)%360=0.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            return 0;
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera failed", e);
            // Releases a camera that opened before a later step failed, leaving the field null for
            // the next attempt.
            closeCamera();
            return -1;
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
