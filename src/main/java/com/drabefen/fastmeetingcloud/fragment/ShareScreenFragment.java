/*
 * Shows only TitleFragment's title bar, labelled with the share screen title string.
 */
package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;

/** 远程桌面界面 */
public class ShareScreenFragment extends TitleFragment {
    public ShareScreenFragment() {
        super(R.string.title_share_screen);
    }
}
