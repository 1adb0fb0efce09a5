package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;

import org.greenrobot.eventbus.EventBus;

/** 底部工具栏：聊天、参会人、更多、退出 */
public class BottomToolBar extends LinearLayout {
    private static final int[] TEXTS = {R.string.title_chat, R.string.title_user, R.string.title_more,
            R.string.meeting_exit};
    private static final int[] EVENTS = {207, 208, 206, 219};

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < TEXTS.length; i++) {
            final int type = EVENTS[i];
            Button button = new Button(context);
            button.setText(TEXTS[i]);
            button.setOnClickListener(v -> EventBus.getDefault().post(new BaseDto(type)));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
