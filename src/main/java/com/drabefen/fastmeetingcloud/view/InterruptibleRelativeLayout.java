/*
 * A layout that claims every touch its children did not handle, so the touch goes no further.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** 顶部栏：吃掉落在栏上的触摸，不传给下面的界面 */
public class InterruptibleRelativeLayout extends RelativeLayout {

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the whole gesture here; children still see each event first.
        return true;
    }
}
