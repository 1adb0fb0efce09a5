/*
 * Shows a title-only screen whose text tells a third-party user that the account is not bound yet;
 * it sets the layout and title text and nothing else.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/** 第三方账号登录成功但尚未绑定 */
public class LoginSuccessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared title layout; the title text is replaced on the next line.
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.unbound_account);
    }
}
