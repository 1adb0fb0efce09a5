package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabefen.manager.util.UiHelper;

/** 去掉昵称里基本平面以外的字符（表情） */
public class DropTextWatcher implements TextWatcher {
    private final EditText editText;

    public DropTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().replaceAll("[^\\u0000-\\uFFFF]", "");
        if (text.length() != s.length()) {
            s.replace(0, s.length(), text);
            UiHelper.setEditTextSelectionToEnd(editText);
        }
    }
}
