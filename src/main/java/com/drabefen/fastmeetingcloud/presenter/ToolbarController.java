/*
 * Shows and hides the top and bottom toolbars together, in response to touches, the meeting name
 * being set and orientation changes. The top toolbar's visibility stands for both bars. The
 * decision taken on ACTION_DOWN is kept in consumeGesture and returned for the rest of that
 * gesture.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.MeetingModel;

/** 顶部与底部工具栏的显示与隐藏 */
public class ToolbarController {
    private final View topToolbar;
    private final View bottomToolbar;
    private boolean consumeGesture;

    public ToolbarController(View topToolbar, View bottomToolbar) {
        this.topToolbar = topToolbar;
        this.bottomToolbar = bottomToolbar;
    }

    /** 会议就绪后在顶部栏显示会议名称 */
    public void initViews() {
        ((TextView) topToolbar.findViewById(R.id.tv_meeting_name))
                .setText(MeetingModel.getInstance().getMeetingName());
        setToolbarsVisible(true);
    }

    /** 屏幕旋转后重新显示工具栏 */
    public void updateViewsWithOrientation(int orientation) {
        setToolbarsVisible(true);
    }

    /** 按下时：栏显示且点在栏外则隐藏并吃掉这次手势；栏隐藏时显示，手势照常传下去 */
    public boolean shouldHideTopAndBottomToolbar(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean shown = topToolbar.getVisibility() == View.VISIBLE;
            // Example: with the bars shown, a tap in the middle of the screen hides both and
            // returns true for this event and the following move and up events. A tap on a bar
            // changes nothing and returns false.
            consumeGesture = shown && !isInside(topToolbar, ev) && !isInside(bottomToolbar, ev);
            if (consumeGesture || !shown) {
                setToolbarsVisible(!shown);
            }
        }
        return consumeGesture;
    }

    private boolean isInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Compares raw screen coordinates with the view's position on screen; the right and bottom
        // edges are excluded.
        return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight();
    }

    private void setToolbarsVisible(boolean visible) {
        topToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onDestroy() {
        consumeGesture = false;
    }
}
