/*
 * A clickable label that posts a BaseDto on the default EventBus. It sends code 205 while either
 * screen share or media share is flagged as not marking, and 202 otherwise. Both flags start true,
 * so until a setter changes one, a click posts 202.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;

import org.greenrobot.eventbus.EventBus;

/** 白板工具球：白板上打开白板切换，共享界面上打开标注 */
public class WhiteBoardToolBall extends TextView {
    private boolean shareScreenIsMark = true;
    private boolean mediaShareIsMark = true;

    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC1E88E5);
        setText(R.string.title_white_board);
        setOnClickListener(v -> EventBus.getDefault().post(new BaseDto(isOnShare() ? 205 : 202)));
    }

    private boolean isOnShare() {
        // Example: after setShareScreenIsMark(false) this returns true, and clicks post 205 until
        // the flag is set back to true.
        return !shareScreenIsMark || !mediaShareIsMark;
    }

    public void setShareScreenIsMark(boolean isMark) {
        shareScreenIsMark = isMark;
    }

    public void setMediaShareIsMark(boolean isMark) {
        mediaShareIsMark = isMark;
    }

    /** 回到右侧垂直居中处 */
    public void setVerticalCenter() {
        setTranslationY(0);
    }
}
