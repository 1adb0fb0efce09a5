/*
 * Read-only wrapper over a RoomUser; each getter reads the wrapped object's fields at call time.
 */
package com.drabefen.manager.model;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.RoomUser;

/** 会中用户 */
public class BaseUser {
    private final RoomUser user;

    public BaseUser(RoomUser user) {
        this.user = user;
    }

    public long getUserId() {
        return user.userId;
    }

    /** 显示名：昵称，没有时用账号名 */
    public String getUserName() {
        // A null or empty nickName falls back to userName, which is returned as is.
        return TextUtils.isEmpty(user.nickName) ? user.userName : user.nickName;
    }

    public boolean isLocalUser() {
        return user.isLocal;
    }

    /** 有摄像头视频 */
    public boolean hasWatchVideo() {
        return user.hasVideo;
    }

    /** 视频已打开 */
    public boolean isVideoDone() {
        return user.videoOn;
    }

    public boolean isMainSpeakerDone() {
        return user.mainSpeaker;
    }
}
