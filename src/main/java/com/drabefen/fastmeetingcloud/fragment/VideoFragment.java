/*
 * Hosts the big video on top of the titled page: the title page built by the parent class sits
 * under a full-size frame that holds the video. The controller, the hidden flag and the last big
 * view are kept in fields, so callers may set them before the view exists, and onCreateView then
 * applies them. updateBigVideo pauses the view when nothing is being received and moves it into
 * the frame unless the view is currently full screen.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.UiHelper;

/** 视频界面：标题上显示大视频 */
public class VideoFragment extends TitleFragment {
    private VideoController videoController;
    private FrameLayout videoLayout;
    private VideoScreenView bigVideoView;
    private boolean videoHidden;

    public VideoFragment() {
        super(R.string.title_video);
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.addView(super.onCreateView(inflater, container, savedInstanceState));
        videoLayout = new FrameLayout(getContext());
        root.addView(videoLayout);
        // Applies a hide or show that was requested before the layout existed, since videoLayout
        // is null until this method runs.
        hideOrShowVideoView(videoHidden);
        if (bigVideoView != null) {
            setBigVideoScreenView(bigVideoView);
        }
        return root;
    }

    public void setBigVideoScreenView(VideoScreenView view) {
        bigVideoView = view;
        // 全屏的视频留在全屏界面
        if (videoLayout != null && view.getParent() != videoLayout && !view.getVideoInfo().isFullScreen()) {
            // A view can have only one parent, so it is detached from wherever it is, such as the
            // full-screen frame, before being added here.
            UiHelper.removeViewFromParent(view);
            videoLayout.removeAllViews();
            // -1 is MATCH_PARENT in both directions, so the video fills the frame.
            videoLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    public void hideOrShowVideoView(boolean hide) {
        videoHidden = hide;
        if (videoLayout != null) {
            // INVISIBLE rather than GONE keeps the frame's layout space while hidden.
            videoLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void updateBigVideo(boolean isReceiving, VideoScreenView view) {
        view.setPaused(!isReceiving);
        setBigVideoScreenView(view);
    }
}
