/*
 * Shows the title above a row of four choices whose texts and paired event codes sit in parallel
 * arrays kept in the same order. One fragment serves both white board switching and share
 * switching. setIsShareScreenFragment may run before or after the view exists.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;

/** 白板切换界面，共享界面上为共享切换：选一种布局后像返回一样关闭（216） */
public class SwitchWhiteBoardFragment extends TitleFragment {
    private static final int[] TEXTS = {R.string.title_video, R.string.title_white_board, R.string.switch_share_screen,
            R.string.switch_media_share};
    private static final int[] EVENTS = {209, 210, 211, 220};
    private boolean isShareScreen;

    public SwitchWhiteBoardFragment() {
        super(R.string.title_switch_white_board);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = titleWith(BottomToolBar.addButtons(new LinearLayout(getContext()), TEXTS, EVENTS, 216));
        // Reapplies the stored flag, because titleWith has just created a new title view showing
        // the default white board title.
        setIsShareScreenFragment(isShareScreen);
        return view;
    }

    public void setIsShareScreenFragment(boolean isShareScreen) {
        this.isShareScreen = isShareScreen;
        // Before onCreateView there is no title view yet, so the flag is only stored and applied
        // once the view is built.
        if (titleView != null) {
            titleView.setText(isShareScreen ? R.string.title_switch_share : R.string.title_switch_white_board);
        }
    }
}
