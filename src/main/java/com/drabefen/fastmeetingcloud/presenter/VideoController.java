/*
 * Keeps an ordered list of remote video views, one per remote attendee whose video is on and
 * watched, plus a separate view for the local user. User state updates drive it: one event type
 * adds and removes views, and all others move the main speaker to the front. Index 0 is re-marked
 * as the big video after every change, and changes are reported to the listener when one is set.
 * Construction registers with UserModel and VideoModel, and releaseObj undoes that.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;

/** 会中视频画面：每个开视频的与会者一路，第一路为大视频，另有本地画面 */
public class VideoController implements VideoModel.VideoListener {
    public interface VideoScreenChangeListener {
        void onVideoScreenAdd(VideoScreenView videoScreenView);

        void onVideoScreenRemove(VideoScreenView videoScreenView);

        void onVideoPositionChange(ArrayList<VideoScreenView> videoScreenViews);

        void onVideoFullScreen(VideoScreenView videoScreenView);

        void onVideoRecStateChanged(boolean isReceiving, ArrayList<VideoScreenView> videoScreenViews);
    }

    private final Context context;
    private final ArrayList<VideoScreenView> videoViews = new ArrayList<>();
    private final VideoScreenView localVideoView;
    private VideoScreenChangeListener listener;

    private final UserHelper.UserStateUpdateListener userListener =
            new UserHelper.UserStateUpdateListener(96, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
                @Override
                public void onUserStateUpdate(int event, BaseUser user, BaseUser[] attendees) {
                    // Event 32 rebuilds the set of views; every other event delivered here only
                    // tries to move the main speaker first.
                    if (event == 32) {
                        syncVideos(attendees);
                    } else {
                        moveMainSpeakerFirst(attendees);
                    }
                }
            };

    public VideoController(Context context) {
        this.context = context;
        // The local view is created once and never joins videoViews, so it is never the big video.
        localVideoView = new VideoScreenView(context, new VideoInfo(UserModel.getInstance().getLocalUser()));
        UserModel.getInstance().addUserStateUpdateListener(userListener);
        VideoModel.getInstance().setVideoListener(this);
    }

    public void setVideoScreenChangeListener(VideoScreenChangeListener listener) {
        this.listener = listener;
    }

    /** 按与会者的视频状态增删画面 */
    private void syncVideos(BaseUser[] attendees) {
        localVideoView.setHideFlag(!UserModel.getInstance().getLocalUser().isVideoDone());
        ArrayList<Long> ids = new ArrayList<>();
        for (BaseUser user : attendees) {
            if (!user.isLocalUser() && user.hasWatchVideo() && user.isVideoDone()) {
                ids.add(user.getUserId());
            }
        }
        boolean removed = false;
        for (VideoScreenView view : new ArrayList<>(videoViews)) {
            // Long.valueOf makes this remove(Object) rather than remove(int index). A true result
            // keeps the view and drops its id, so after the loop ids holds only attendees still
            // without a view. Example: views [A, B] with ids [B, C] removes A, keeps B and leaves
            // ids [C].
            if (!ids.remove(Long.valueOf(view.getVideoInfo().getVideoUser().getUserId()))) {
                videoViews.remove(view);
                removed = true;
                if (listener != null) {
                    listener.onVideoScreenRemove(view);
                }
            }
        }
        // Removals are reported as one position change after the loop, not once per view.
        if (removed) {
            notifyPositionChange();
        }
        for (BaseUser user : attendees) {
            // New views are appended in attendee order. Each addition sends onVideoScreenAdd but
            // no position change.
            if (ids.contains(user.getUserId())) {
                final VideoScreenView view = new VideoScreenView(context, new VideoInfo(user));
                // A click only asks VideoModel to flip the full-screen state; views here change
                // only when onVideoFullScreen is called.
                view.setOnClickListener(v -> VideoModel.getInstance()
                        .broadcastVideoFullScreen(view.getVideoInfo(), !view.getVideoInfo().isFullScreen()));
                // New views start paused when receiving video is disabled.
                view.setPaused(!ReceiveDataRules.isReceiveVideoEnable());
                videoViews.add(view);
                markBigVideo();
                if (listener != null) {
                    listener.onVideoScreenAdd(view);
                }
            }
        }
    }

    /** 主讲人的视频移到第一路 */
    private void moveMainSpeakerFirst(BaseUser[] attendees) {
        for (BaseUser user : attendees) {
            VideoScreenView view = findView(user.getUserId());
            // Stops at the first main speaker whose view is not already first. A speaker already
            // at index 0 is skipped and the loop goes on.
            if (user.isMainSpeakerDone() && view != null && videoViews.indexOf(view) > 0) {
                videoViews.remove(view);
                videoViews.add(0, view);
                notifyPositionChange();
                return;
            }
        }
    }

    private VideoScreenView findView(long userId) {
        for (VideoScreenView view : videoViews) {
            if (view.getVideoInfo().getVideoUser().getUserId() == userId) {
                return view;
            }
        }
        return null;
    }

    private void markBigVideo() {
        for (int i = 0; i < videoViews.size(); i++) {
            videoViews.get(i).setBigVideoView(i == 0);
        }
    }

    private void notifyPositionChange() {
        markBigVideo();
        if (listener != null) {
            listener.onVideoPositionChange(videoViews);
        }
    }

    @Override
    public void onVideoFullScreen(VideoInfo videoInfo) {
        for (VideoScreenView view : videoViews) {
            // Matches by identity of the VideoInfo object, not by user id.
            if (view.getVideoInfo() == videoInfo && listener != null) {
                listener.onVideoFullScreen(view);
                if (!videoInfo.isFullScreen()) {
                    // 退出全屏：大视频与小视频按原顺序放回
                    notifyPositionChange();
                }
            }
        }
    }

    @Override
    public void onReceiveVideoChanged(boolean isReceiving) {
        if (listener != null) {
            listener.onVideoRecStateChanged(isReceiving, videoViews);
        }
    }

    public VideoScreenView getLocalVideoScreenView() {
        return localVideoView;
    }

    public VideoScreenView getBigVideoScreenView() {
        return videoViews.isEmpty() ? null : videoViews.get(0);
    }

    public ArrayList<VideoScreenView> getScrollVideoScreenViews() {
        // Starting at min(1, size) keeps subList valid on an empty list, which gives an empty
        // result; with three views it returns the last two. The copy stops callers from changing
        // videoViews.
        return new ArrayList<>(videoViews.subList(Math.min(1, videoViews.size()), videoViews.size()));
    }

    public void pauseOrPlayVideosExcludeFullVideo(boolean pause) {
        for (VideoScreenView view : videoViews) {
            if (!view.getVideoInfo().isFullScreen()) {
                view.setPaused(pause);
            }
        }
    }

    public void setVideoHideFlagExcludeFullVideo(boolean hide) {
        for (VideoScreenView view : videoViews) {
            if (!view.getVideoInfo().isFullScreen()) {
                view.setHideFlag(hide);
            }
        }
    }

    public void hideOrShowScrollVideos(boolean hide) {
        // Same as setVideoHideFlagExcludeFullVideo, so the big video is hidden too unless it is
        // full screen.
        setVideoHideFlagExcludeFullVideo(hide);
    }

    public void adjustVideoLayoutFourScreens() {
        markBigVideo();
    }

    public void removeAllVideos() {
        for (VideoScreenView view : videoViews) {
            UiHelper.removeViewFromParent(view);
        }
        // Views are detached and forgotten without telling the listener. The local view is
        // detached but kept, and the registrations stay until releaseObj.
        videoViews.clear();
        UiHelper.removeViewFromParent(localVideoView);
    }

    public void releaseObj() {
        UserModel.getInstance().removeUserStateUpdateListener(userListener);
        VideoModel.getInstance().setVideoListener(null);
        listener = null;
    }
}
