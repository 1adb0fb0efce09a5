/*
 * Ties one user to a full-screen flag that VideoModel sets through package access.
 */
package com.drabefen.manager.model;

/** 一路视频 */
public class VideoInfo {
    private final BaseUser videoUser;
    boolean fullScreen;

    public VideoInfo(BaseUser videoUser) {
        this.videoUser = videoUser;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public BaseUser getVideoUser() {
        return videoUser;
    }
}
