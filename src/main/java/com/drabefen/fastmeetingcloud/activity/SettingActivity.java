/*
 * Edits the server address and port, starting from the last values cached in the login info. On
 * save, both values are passed as trimmed strings to ServerManager.setCurServer before the screen
 * closes. If either field is blank, nothing is stored; the user gets a toast and stays on the
 * screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/** 设置：服务器地址与端口 */
public class SettingActivity extends AppCompatActivity {
    private EditText edtAddress;
    private EditText edtPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_setting);
        edtAddress = findViewById(R.id.et_server_address);
        edtPort = findViewById(R.id.et_server_port);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        edtAddress.setText(loginParam.lastServerAddr);
        edtPort.setText(loginParam.lastServerPort);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        String address = edtAddress.getText().toString().trim();
        String port = edtPort.getText().toString().trim();
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
            ToastUtils.shortToast(R.string.input_empty);
            return;
        }
        // The port goes to ServerManager as the trimmed text, without conversion to a number.
        ServerManager.getInstance().setCurServer(address, port);
        finish();
        // Called after finish, so the closing transition uses these two animations instead of the
        // default ones.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
