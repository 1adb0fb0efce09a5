/*
 * Shows a non-cancelable roll-call prompt and tracks whether it is still unanswered. show sets the
 * pending flag, and the answer button or dismissAndRemoveMsg clears it, so reStartToShow can bring
 * back an open prompt.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.AlertDialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/** 点名应答：未应答的点名切回前台时再显示 */
public class RollCallDialog extends AlertDialog {
    private boolean pending;

    public RollCallDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.roll_call_tip));
        setButton(BUTTON_POSITIVE, context.getString(R.string.roll_call_answer), (dialog, which) -> pending = false);
        setCancelable(false);
    }

    @Override
    public void show() {
        pending = true;
        super.show();
    }

    public void reStartToShow() {
        // The prompt is shown again only while it is unanswered and not already on screen.
        if (pending && !isShowing()) {
            super.show();
        }
    }

    public void dismissAndRemoveMsg() {
        pending = false;
        dismiss();
    }
}
