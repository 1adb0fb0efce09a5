/*
 * Holds no state; its constructor only registers itself with the chat fragment through
 * setPresenter.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.ChatFragment;

/** 聊天界面的展示层 */
public class ChatPresenterImpl {
    public ChatPresenterImpl(ChatFragment fragment) {
        fragment.setPresenter(this);
    }
}
