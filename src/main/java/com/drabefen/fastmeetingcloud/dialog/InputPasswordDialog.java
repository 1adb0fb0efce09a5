/*
 * Modal dialog that asks for a room password and reports the outcome through one ButtonCallback.
 * It cannot be dismissed with back or an outside touch, so only its OK and Cancel buttons close
 * it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;

/** 输入房间密码 */
public class InputPasswordDialog extends Dialog {

    public interface ButtonCallback {
        void okOnClick(String roomPassword);

        void cancelOnClick();
    }

    private final EditText passwordEditText;
    private ButtonCallback callback;

    public InputPasswordDialog(Context context) {
        // Style 0 makes Dialog use its default theme.
        this(context, 0);
    }

    public InputPasswordDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_input_password);
        setCancelable(false);
        passwordEditText = findViewById(R.id.et_room_password);
        findViewById(R.id.btn_password_ok).setOnClickListener(v -> {
            String password = passwordEditText.getText().toString();
            // An empty password keeps the dialog open and shows the error on the field. The text
            // is not trimmed, so spaces alone count as input.
            if (TextUtils.isEmpty(password)) {
                setError(context.getString(R.string.dlg_password_empty));
                return;
            }
            // The dialog is dismissed before the callback runs; with no callback set, the buttons
            // simply close it.
            dismiss();
            if (callback != null) {
                callback.okOnClick(password);
            }
        });
        findViewById(R.id.btn_password_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.cancelOnClick();
            }
        });
    }

    public void addButtonCallback(ButtonCallback callback) {
        // Replaces any earlier callback, so only one receives the button events.
        this.callback = callback;
    }

    public void setError(String error) {
        passwordEditText.setError(error);
    }
}
