/*
 * Asks the user to confirm leaving the meeting. Confirming only posts an event of type 213 on
 * EventBus, and leaving is left to its subscribers; cancelling dismisses the dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.AlertDialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;

import org.greenrobot.eventbus.EventBus;

/** 退出会议确认 */
public class ExitMeetingDialog extends AlertDialog {

    public ExitMeetingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.exit_meeting_tip));
        setButton(BUTTON_POSITIVE, context.getString(R.string.meeting_exit),
                (dialog, which) -> EventBus.getDefault().post(new BaseDto(213)));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.meeting_cancel), (dialog, which) -> dismiss());
    }
}
