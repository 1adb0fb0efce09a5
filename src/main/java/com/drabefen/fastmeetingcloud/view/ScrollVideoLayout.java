/*
 * Holds small video views in a horizontal LinearLayout strip inside the scroll view, each sized
 * 120x90 dp. A view is moved in from any former parent. After each single add or hidden-state
 * change, the paused label is re-applied: a view reads as paused while the strip is hidden or
 * ReceiveDataRules reports receiving off. On entering the video layout, the strip is rebuilt from
 * VideoController's list and full-screen videos are left out. Several layout hooks only re-apply
 * the item sizes.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;

/** 小视频条：横向滚动的一排视频画面 */
public class ScrollVideoLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private VideoController videoController;
    private boolean hidden;

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    private LinearLayout.LayoutParams itemParams() {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels. At density 2.0 an item is 240x180 px, and the cast truncates any
        // fraction.
        return new LinearLayout.LayoutParams((int) (120 * density), (int) (90 * density));
    }

    public void addVideoAtLastPosition(VideoScreenView view) {
        // Index -1 makes LinearLayout append the view at the end.
        addVideo(view, -1);
    }

    public void addVideoAtFirstPosition(VideoScreenView view) {
        addVideo(view, 0);
    }

    private void addVideo(VideoScreenView view, int index) {
        // A view can have only one parent, so it is detached first; this also moves a view that is
        // already in the strip.
        UiHelper.removeViewFromParent(view);
        strip.addView(view, index, itemParams());
        updateScrollVideosPauseState();
    }

    public void updateVideoScreens(ArrayList<VideoScreenView> views) {
        // The rebuild does not refresh the paused label, so
        // expendScrollVideoOnVideoLayoutAndNotify calls updateScrollVideosPauseState afterwards.
        strip.removeAllViews();
        for (VideoScreenView view : views) {
            // 全屏的视频留在全屏界面
            if (!view.getVideoInfo().isFullScreen()) {
                UiHelper.removeViewFromParent(view);
                strip.addView(view, itemParams());
            }
        }
    }

    /** 隐藏或不接收时小视频暂停 */
    public void updateScrollVideosPauseState() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((VideoScreenView) strip.getChildAt(i)).setPaused(hidden || !ReceiveDataRules.isReceiveVideoEnable());
        }
    }

    public void updateVideoViewWithReceiveState(boolean isReceiving, ArrayList<VideoScreenView> views) {
        for (VideoScreenView view : views) {
            // Uses the passed receive state instead of ReceiveDataRules, and acts on the given
            // views whether or not they are in the strip.
            view.setPaused(hidden || !isReceiving);
        }
    }

    public void setVideoParamsWithHiddenState(boolean hidden) {
        this.hidden = hidden;
        // Only the inner strip is hidden; the scroll view keeps its own visibility.
        strip.setVisibility(hidden ? INVISIBLE : VISIBLE);
        updateScrollVideosPauseState();
    }

    public void setScrollViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setAllStuffInvisible() {
        setVisibility(INVISIBLE);
    }

    public void adjustScreenViews() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setLayoutParams(itemParams());
        }
    }

    public void setToolAndButtonStatusInDataLayout() {
        adjustScreenViews();
    }

    public void setToolAndButtonStatusInVideoLayout() {
        adjustScreenViews();
    }

    /** 进入视频布局：条上只放大视频以外的画面 */
    public void expendScrollVideoOnVideoLayoutAndNotify() {
        setVisibility(VISIBLE);
        // setVideoController must have been called first, or videoController is null here.
        updateVideoScreens(videoController.getScrollVideoScreenViews());
        updateScrollVideosPauseState();
    }

    public void updateScrollVideosLayoutParamsOnRestart() {
        adjustScreenViews();
    }

    public void resetLayoutStateOnLayoutChange() {
        setVisibility(VISIBLE);
        // Returns the strip to its first item.
        scrollTo(0, 0);
    }
}
