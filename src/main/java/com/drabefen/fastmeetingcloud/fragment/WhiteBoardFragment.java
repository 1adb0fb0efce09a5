package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;

/** 白板界面 */
public class WhiteBoardFragment extends TitleFragment {
    public WhiteBoardFragment() {
        super(R.string.title_white_board);
    }
}
