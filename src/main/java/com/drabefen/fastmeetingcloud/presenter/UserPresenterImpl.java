/*
 * Holds no state; its constructor only hands itself to the attendee fragment through setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.UserFragment;

/** 参会人员界面的展示层 */
public class UserPresenterImpl {
    public UserPresenterImpl(UserFragment fragment) {
        fragment.setPresenter(this);
    }
}
