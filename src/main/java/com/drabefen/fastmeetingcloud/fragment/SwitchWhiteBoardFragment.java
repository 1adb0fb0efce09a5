package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;

/** 白板切换界面，共享界面上为共享切换 */
public class SwitchWhiteBoardFragment extends TitleFragment {
    private boolean isShareScreen;

    public SwitchWhiteBoardFragment() {
        super(R.string.title_switch_white_board);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setIsShareScreenFragment(isShareScreen);
        return view;
    }

    public void setIsShareScreenFragment(boolean isShareScreen) {
        this.isShareScreen = isShareScreen;
        if (titleView != null) {
            titleView.setText(isShareScreen ? R.string.title_switch_share : R.string.title_switch_white_board);
        }
    }
}
