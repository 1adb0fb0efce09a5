/*
 * Tracks at most one full-screen VideoInfo and forwards full-screen and receive-enable changes to
 * a single listener. broadcastVideoFullScreen clears the previous mark first, then flags the new
 * video. With fullScreen false, the video ends up unflagged and nothing is held. setVideoEnable
 * only forwards the change and keeps no state.
 */
package com.drabefen.manager.model;

/** 视频状态：接收开关与全屏标记 */
public class VideoModel {
    private static final VideoModel instance = new VideoModel();

    /** 视频控制器接收全屏与接收状态变化 */
    public interface VideoListener {
        void onVideoFullScreen(VideoInfo videoInfo);

        void onReceiveVideoChanged(boolean isReceiving);
    }

    private VideoInfo fullScreenVideoInfo;
    private VideoListener listener;

    public static VideoModel getInstance() {
        return instance;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setVideoEnable(boolean enable) {
        if (listener != null) {
            listener.onReceiveVideoChanged(enable);
        }
    }

    public boolean hasVideoFullScreen() {
        return fullScreenVideoInfo != null;
    }

    public VideoInfo getFullScreenVideoInfo() {
        return fullScreenVideoInfo;
    }

    public void clearVideoFullScreenMark() {
        if (fullScreenVideoInfo != null) {
            fullScreenVideoInfo.fullScreen = false;
            fullScreenVideoInfo = null;
        }
    }

    /** 设置或取消视频全屏，并通知视频控制器 */
    public void broadcastVideoFullScreen(VideoInfo videoInfo, boolean fullScreen) {
        if (videoInfo == null) {
            return;
        }
        // Clearing first means only one video is ever flagged. For example, setting A full and
        // then B full leaves A false and B held.
        clearVideoFullScreenMark();
        videoInfo.fullScreen = fullScreen;
        if (fullScreen) {
            fullScreenVideoInfo = videoInfo;
        }
        if (listener != null) {
            listener.onVideoFullScreen(videoInfo);
        }
    }
}
