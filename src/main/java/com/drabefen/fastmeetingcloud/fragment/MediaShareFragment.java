/*
 * Shows only TitleFragment's title bar, labelled with the media share title string.
 */
package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;

/** 音视频共享界面 */
public class MediaShareFragment extends TitleFragment {
    public MediaShareFragment() {
        super(R.string.title_media_share);
    }
}
