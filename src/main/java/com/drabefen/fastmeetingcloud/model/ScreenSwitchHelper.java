/*
 * Turns the device's tilt angle into one of three orientations and calls the listener only when
 * the result changes. startScreenSwitchListener replaces any earlier sensor listener, and
 * stopScreenSwitchListener must be called to release it. savedOrientation starts at portrait and
 * is kept across restarts, so a restart does not report the last orientation again.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/** 按重力感应角度给出界面方向 */
public class ScreenSwitchHelper {
    private OrientationEventListener sensorListener;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public interface OrientationListener {
        void onOrientationChanged(int requestOrientation);
    }

    public void startScreenSwitchListener(final OrientationListener listener) {
        stopScreenSwitchListener();
        sensorListener = new OrientationEventListener(HstApplication.getContext()) {
            @Override
            public void onOrientationChanged(int angle) {
                int orientation;
                // Unknown angles are ignored. Angles between the bands, such as 45 or 200, reach
                // the last else and also keep the current orientation, so only 330–30, 60–120 and
                // 240–300 produce a result.
                if (angle == ORIENTATION_UNKNOWN) {
                    return;
                } else if (angle >= 330 || angle <= 30) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (angle >= 60 && angle <= 120) {
                    // By this mapping, an angle of 90 gives reverse landscape and 270 gives
                    // landscape.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (angle >= 240 && angle <= 300) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                if (orientation != savedOrientation) {
                    savedOrientation = orientation;
                    listener.onOrientationChanged(orientation);
                }
            }
        };
        // On a device without a usable sensor the listener is kept but never enabled, so no
        // callbacks arrive.
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void stopScreenSwitchListener() {
        if (sensorListener != null) {
            sensorListener.disable();
            sensorListener = null;
        }
    }

    public int getSavedOrientation() {
        return savedOrientation;
    }
}
