/*
 * Holds no state; the constructor only passes this presenter to the VNC send fragment through
 * setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;

/** VNC远程桌面界面的展示层 */
public class ShareVncSendPresenterImpl {
    public ShareVncSendPresenterImpl(ShareVncSendFragment fragment) {
        fragment.setPresenter(this);
    }
}
