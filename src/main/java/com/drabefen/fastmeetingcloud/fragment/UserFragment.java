package com.drabefen.fastmeetingcloud.fragment;

import com.drabefen.fastmeetingcloud.R;

/** 参会人员界面 */
public class UserFragment extends TitleFragment {
    public UserFragment() {
        super(R.string.title_user);
    }
}
