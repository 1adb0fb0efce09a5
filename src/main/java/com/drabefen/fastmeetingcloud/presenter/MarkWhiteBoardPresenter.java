/*
 * Holds no state; constructing it only passes this presenter to its fragment through setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;

/** 标注白板界面的展示层 */
public class MarkWhiteBoardPresenter {
    public MarkWhiteBoardPresenter(MarkWhiteBoardFragment fragment) {
        fragment.setPresenter(this);
    }
}
