/*
 * Collects a user name and password, or a QQ or WeChat authorization, and hands the login to
 * LoadingActivity, which reports back through the activity result. Password login passes the
 * credentials as intent extras under the action INTENT_ACCOUNT_AND_PASSWORD_LOGING. Third-party
 * login stores the authorization in GlobalData and sends only the action INTENT_QQ_WX_LOGIN. Both
 * paths go through startLoading, which refuses to launch without a network and uses request code
 * 1. Every button uses NoRepeatClickListener, so a quick double tap cannot start two loading
 * screens.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.signin.ThirdPartySignIn;

/** 账号登录：账号、密码，或 QQ、微信授权，交给加载界面登录 */
public class AccountLoginActivity extends AppCompatActivity {
    private static final String TAG = "AccountLoginActivity";
    private EditText edtUserName;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_account_login);
        edtUserName = findViewById(R.id.et_user_name);
        edtPassword = findViewById(R.id.et_password);
        // Prefills the last user name from the cached login info; the password field is always
        // left empty.
        edtUserName.setText(ConfDataContainer.getInstance().getLoginInfoFromCache().lastUserName);
        findViewById(R.id.btn_login).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                login();
            }
        });
        findViewById(R.id.btn_qq_login).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                thirdPartyLogin("qq", LoginResponse.LoginType.QQ);
            }
        });
        findViewById(R.id.btn_wx_login).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                thirdPartyLogin("wx", LoginResponse.LoginType.WeChat);
            }
        });
    }

    private void login() {
        // Only the user name is trimmed. The password is passed exactly as typed, so leading or
        // trailing spaces are part of it.
        String userName = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // A blank field stops here with a toast, and no activity is started.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtils.shortToast(R.string.input_empty);
            return;
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", userName);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        startLoading(intent);
    }

    /** 第三方授权后，由加载界面以授权结果登录 */
    private void thirdPartyLogin(String type, LoginResponse.LoginType loginType) {
        // The network check in startLoading runs only after this callback fires, so authorization
        // can finish and still be dropped when the device is offline.
        ThirdPartySignIn.signIn(type, (openId, token) -> {
            // Must be stored before the loading screen starts, because the intent built below
            // carries no credentials.
            GlobalData.setBindingLoginResponse(new LoginResponse(openId, token, loginType));
            startLoading(new Intent(this, LoadingActivity.class).setAction("INTENT_QQ_WX_LOGIN"));
        });
    }

    private void startLoading(Intent intent) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        // Request code 1 is not checked in onActivityResult, so any result returned to this
        // activity gets the same handling.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "login result " + resultCode);
        // 加载界面以错误码作为结果返回
        if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
            // Example: a result code of 2001 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so
            // ProtocolError.switchResult turns it into a message shown as a toast.
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
        }
    }
}
