/*
 * Fills a horizontal row with equal-width buttons that post BaseDto events on EventBus. The
 * toolbar's own buttons come from the two parallel arrays below.
 */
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
    /**
     * Same order as TEXTS: each button posts the event at its own index.
     */
    private static final int[] EVENTS = {207, 208, 206, 219};

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButtons(this, TEXTS, EVENTS);
    }

    /** 给一排加上按钮：按下时发出各自的事件，再发出 then 的事件（会中弹出界面也用） */
    public static LinearLayout addButtons(LinearLayout row, int[] texts, int[] events, int... then) {
        for (int i = 0; i < texts.length; i++) {
            // events must be at least as long as texts. The value is copied on each pass so that
            // every click posts its own type.
            final int type = events[i];
            Button button = new Button(row.getContext());
            button.setText(texts[i]);
            button.setOnClickListener(v -> {
                EventBus.getDefault().post(new BaseDto(type));
                // then events are posted in order after the button's own event, on every click;
                // with none given, only the button's own event is sent.
                for (int next : then) {
                    EventBus.getDefault().post(new BaseDto(next));
                }
            });
            // Width 0 with weight 1 gives every button an equal share of the row.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
