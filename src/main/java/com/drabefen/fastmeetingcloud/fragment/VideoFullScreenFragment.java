/*
 * Provides a black full-screen frame that takes over a single video view. setFullVideoLayout
 * detaches the view from its current parent and replaces whatever the frame held, so onCreateView
 * must have run first because the frame is created there. isFullVideoLayoutEmpty reports true
 * before the view is created as well as when no video has been placed.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.UiHelper;

/** 视频全屏界面 */
public class VideoFullScreenFragment extends BaseFragment {
    private FrameLayout fullVideoLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fullVideoLayout = new FrameLayout(getContext());
        fullVideoLayout.setBackgroundColor(0xFF000000);
        // Clickable so that touches are consumed here instead of reaching views underneath.
        fullVideoLayout.setClickable(true);
        return fullVideoLayout;
    }

    public void setFullVideoLayout(VideoScreenView view) {
        UiHelper.removeViewFromParent(view);
        fullVideoLayout.removeAllViews();
        fullVideoLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    public boolean isFullVideoLayoutEmpty() {
        return fullVideoLayout == null || fullVideoLayout.getChildCount() == 0;
    }
}
