/*
 * Holds no state; its constructor only hands itself to the fragment through setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.MoreFragment;

/** 更多界面的展示层 */
public class MorePresenterImpl {
    public MorePresenterImpl(MoreFragment fragment) {
        fragment.setPresenter(this);
    }
}
