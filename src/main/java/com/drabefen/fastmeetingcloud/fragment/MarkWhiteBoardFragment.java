/*
 * Shows only TitleFragment's title bar, labelled with the mark white board title string.
 */
package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;

/** 标注白板界面 */
public class MarkWhiteBoardFragment extends TitleFragment {
    public MarkWhiteBoardFragment() {
        super(R.string.title_mark_white_board);
    }
}
