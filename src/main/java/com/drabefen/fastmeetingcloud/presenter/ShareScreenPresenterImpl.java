/*
 * Stateless; the constructor only attaches this presenter to the share screen fragment via
 * setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;

/** 远程桌面界面的展示层 */
public class ShareScreenPresenterImpl {
    public ShareScreenPresenterImpl(ShareScreenFragment fragment) {
        fragment.setPresenter(this);
    }
}
