/*
 * Holds no state; the constructor only passes this presenter to the white board fragment via
 * setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;

/** 白板界面的展示层 */
public class WhiteBoardPresenterImpl {
    public WhiteBoardPresenterImpl(WhiteBoardFragment fragment) {
        fragment.setPresenter(this);
    }
}
