/*
 * Draws one video as a colored box with the user's display name centered in white; the local user
 * gets one background color and everyone else another. The view keeps the VideoInfo it was built
 * for and a big-video flag set by callers. When setPaused(true) is called, a paused suffix follows
 * the name.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.VideoInfo;

/** 一路视频画面：蓝灰色（本地为青色）底上居中显示用户名 */
public class VideoScreenView extends FrameLayout {
    private final VideoInfo videoInfo;
    private final TextView nameView;
    private boolean bigVideoView;

    public VideoScreenView(Context context, VideoInfo videoInfo) {
        super(context);
        this.videoInfo = videoInfo;
        setBackgroundColor(videoInfo.getVideoUser().isLocalUser() ? 0xFF00796B : 0xFF455A64);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Starts unpaused so the label holds the plain name before any caller sets a state.
        setPaused(false);
    }

    public boolean isBigVideoView() {
        return bigVideoView;
    }

    public void setBigVideoView(boolean bigVideoView) {
        this.bigVideoView = bigVideoView;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setHideFlag(boolean hide) {
        // INVISIBLE keeps the view's space in its parent, unlike GONE.
        setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    /** 画面置于同级视图之上 */
    public void updateVideoZOrder() {
        bringToFront();
    }

    /** 暂停时在用户名后标出 */
    public void setPaused(boolean paused) {
        // The label is rebuilt from the plain name on every call, so repeated calls never stack
        // the suffix.
        String name = videoInfo.getVideoUser().getUserName();
        nameView.setText(paused ? name + getContext().getString(R.string.video_paused) : name);
    }
}
