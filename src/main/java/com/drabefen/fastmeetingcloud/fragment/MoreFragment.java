/*
 * Builds a page with the title, an in-meeting SettingLayout and a button row from
 * BottomToolBar.addButtons. TEXTS and EVENTS are parallel arrays: the button at index i shows
 * TEXTS[i] and is paired with EVENTS[i]. Both arrays must keep the same length and order.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.SettingLayout;

/** 更多界面：标题、会中设置，以及相册照片、拍照、文件列表；选后关闭（215） */
public class MoreFragment extends TitleFragment {
    private static final int[] TEXTS = {R.string.more_album_photo, R.string.more_take_photo, R.string.title_file_list};
    private static final int[] EVENTS = {204, 212, 203};

    public MoreFragment() {
        super(R.string.title_more);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return titleWith(new SettingLayout(getContext()),
                BottomToolBar.addButtons(new LinearLayout(getContext()), TEXTS, EVENTS, 215));
    }
}
