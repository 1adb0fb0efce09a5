/*
 * Base for in-meeting screens that build their views in code. By default the view is just a
 * centered white title on a dark background; titleWith instead stacks that title over other views
 * on a white background. The title is clickable, which makes it consume touches instead of passing
 * them to the views beneath.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.base.BaseFragment;

/** 会中界面：深色底上的标题，吃掉触摸以免传到下层；持有自己的展示层 */
public abstract class TitleFragment extends BaseFragment {
    private final int titleRes;
    /**
     * Package-visible so subclasses can retitle it. Each createTitle call replaces it with the
     * newest title view.
     */
    TextView titleView;
    private Object presenter;

    TitleFragment(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setPresenter(Object presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createTitle();
    }

    /** 白底上标题在上，下面依次是给出的控件 */
    View titleWith(View... below) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Height 0 with weight 1 makes the title fill whatever space the views below leave, while
        // those views keep their default wrap-content height.
        layout.addView(createTitle(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        for (View view : below) {
            layout.addView(view);
        }
        return layout;
    }

    private TextView createTitle() {
        titleView = new TextView(getContext());
        titleView.setText(titleRes);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(0xFF202020);
        titleView.setClickable(true);
        return titleView;
    }
}
