/*
 * Chat screen built on TitleFragment. dismissEmotionKeyboard hides the soft keyboard and does
 * nothing while the fragment is detached or has no view yet.
 */
package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.InputUtils;

/** 聊天室界面 */
public class ChatFragment extends TitleFragment {
    public ChatFragment() {
        super(R.string.title_chat);
    }

    /** 关闭聊天时收起键盘 */
    public void dismissEmotionKeyboard() {
        if (getActivity() != null && getView() != null) {
            InputUtils.hideSoftInput(getActivity(), getView());
        }
    }
}
