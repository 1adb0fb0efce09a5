/*
 * Builds a settings panel with a single rotation switch whose state lives in the static
 * screenRotateIsOpen, so every instance shares it. Turning the switch on posts a BaseDto event on
 * the default EventBus, but only on phones.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/** 会中设置：屏幕旋转开关 */
public class SettingLayout extends LinearLayout {
    public static boolean screenRotateIsOpen = true;

    public SettingLayout(Context context) {
        super(context);
        Switch rotate = new Switch(context);
        rotate.setText(R.string.setting_screen_rotate);
        // Because the field is static, a new panel starts from the last value set in any panel,
        // not necessarily true.
        rotate.setChecked(screenRotateIsOpen);
        rotate.setOnCheckedChangeListener((button, checked) -> {
            screenRotateIsOpen = checked;
            if (checked && ScreenUtils.isPhone()) {
                // 打开时按已记下的方向旋转（只有手机跟随方向）
                EventBus.getDefault().post(new BaseDto(113));
            }
        });
        addView(rotate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
