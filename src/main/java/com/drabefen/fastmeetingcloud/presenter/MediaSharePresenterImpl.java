/*
 * Stateless; the constructor just registers this presenter on the media share fragment by calling
 * setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;

/** 音视频共享界面的展示层 */
public class MediaSharePresenterImpl {
    public MediaSharePresenterImpl(MediaShareFragment fragment) {
        fragment.setPresenter(this);
    }
}
