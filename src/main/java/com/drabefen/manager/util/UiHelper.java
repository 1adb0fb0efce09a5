/*
 * Small view and window helpers: moving the caret to the end of an EditText, checking that an
 * activity is alive, toggling the fullscreen window flag and detaching a view from its parent.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public class UiHelper {
    public static void setEditTextSelectionToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /** 界面存在且未结束 */
    public static boolean isActivityActive(Activity activity) {
        // A null activity counts as inactive, so callers can pass a reference that may already be
        // gone.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void setWindowFullScreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setWindowNormal(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void removeViewFromParent(View view) {
        // Does nothing when the view has no parent or its parent is not a ViewGroup, so it can be
        // called on a detached view.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
