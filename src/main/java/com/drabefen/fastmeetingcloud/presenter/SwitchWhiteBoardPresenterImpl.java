/*
 * Stateless; constructing it only registers this presenter with the white board switch fragment
 * via setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;

/** 白板切换界面的展示层 */
public class SwitchWhiteBoardPresenterImpl {
    public SwitchWhiteBoardPresenterImpl(SwitchWhiteBoardFragment fragment) {
        fragment.setPresenter(this);
    }
}
