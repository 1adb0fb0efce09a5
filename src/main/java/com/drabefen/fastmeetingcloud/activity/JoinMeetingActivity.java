/*
 * Serves as the home screen, where the user types a room number and nickname to join a meeting, or
 * opens account login, settings or the tryout meeting. onCreate finds the views, attaches the
 * listeners and fills the fields from LoginHelper. It then checks the saved login parameters and,
 * if the last session did not end normally, reopens the matching entry path. onResume reapplies
 * the server configuration and refills the fields when the server type has changed since the last
 * check. Joining and tryout both start LoadingActivity for a result, told apart by action strings.
 * A result code of 2001 shows a network error toast.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.service.FSLiveService;
import com.drabefen.fastmeetingcloud.service.FakeService;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.wbtech.ums.UmsAgent;

/**
 * @describe : 首页
 */
public class JoinMeetingActivity extends AppCompatActivity {
    private final static String TAG = "JoinMeetingActivity";
    private final static int REQUEST_CODE_ENTER_MEETING = 1;

    private TextInputEditText edtTxtMeetingRoomNumber;
    private TextInputEditText edtTxtNickname;
    private Button btnJoinMeeting;
    private Button btnAccountLogin;
    private Dialog tryoutDialog;
    private View tryoutView;
    private Button btnJump;
    private Button btnEnter;
    private Toolbar toolbar;
    private MenuItem tryoutMenuItem;

    /**
     * Set when the object is constructed, before onCreate. onResume compares it with the current
     * server type to detect a switch made elsewhere, for example in settings.
     */
    private boolean cacheFmServer = ServerManager.getInstance().isCurFMServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, TAG + " onCreate called");

        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_join_meeting);

        ActivityManager.getInstance().addActivity(this);

        // Order matters here. initView must find the views before initData attaches listeners to
        // them. initData fills the fields before checkCrashLogin, which may call startJoinMeeting,
        // reads them.
        initView();
        initData();
        checkCrashLogin();
        startFSLive();
        PermissionUtils.requestAllPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initView() {
        edtTxtMeetingRoomNumber = findViewById(R.id.meeting_room_number_edittext);
        edtTxtNickname = findViewById(R.id.nick_name_edittext);
        btnJoinMeeting = findViewById(R.id.btn_join_meeting);
        btnAccountLogin = findViewById(R.id.btn_account_login);
        tryoutView = LayoutInflater.from(this).inflate(R.layout.dialog_tryout_meeting, null);
        btnJump = tryoutView.findViewById(R.id.btn_jump);
        btnEnter = tryoutView.findViewById(R.id.btn_enter);
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.join_meeting_menu);
        tryoutMenuItem = toolbar.getMenu().findItem(R.id.tryout);
    }

    private void initData() {
        btnJoinMeeting.setOnClickListener(noRepeatClickListener);
        btnAccountLogin.setOnClickListener(noRepeatClickListener);
        btnJump.setOnClickListener(noRepeatClickListener);
        btnEnter.setOnClickListener(noRepeatClickListener);

        edtTxtMeetingRoomNumber.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);
        // A second watcher on the nickname field, added after editTextWatcher, so both run on each
        // change.
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));

        edtTxtMeetingRoomNumber.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);

        setToolbarMenuListener();

        setRoomIdAndNickNameText();

        UmsAgent.onEvent(this, "home_load");
    }

    @Override
    protected void onResume() {
        // Runs before the server-type comparison below, so that comparison sees the configuration
        // restored here.
        ServerManager.getInstance().resetServerByLastConfig();
        setTryoutMenuItemVisible();
        setNickNameMaxLength();

        // 服务器类型变化时，重新设置房间号和昵称
        if (cacheFmServer != ServerManager.getInstance().isCurFMServer()) {
            setRoomIdAndNickNameText();
            // The value is a boolean and has just been found to differ, so flipping it brings it
            // back in line with isCurFMServer().
            cacheFmServer = !cacheFmServer;
        }
        super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Cancels any update check still in progress once the screen is no longer visible, before
        // the check's callbacks can show a dialog.
        CheckUpdateManager.cancelCheckUpdate();
        super.onStop();
    }

    private void setToolbarMenuListener() {
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.setting:
                    startSettingActivity();
                    break;
                case R.id.tryout:
                    UmsAgent.onEvent(HstApplication.getContext(), "home_demo");
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startTryout();
                    break;
            }
            // Returns true for every item, including ids not matched above, so the toolbar treats
            // each click as handled.
            return true;
        });
    }

    /**
     * 在房间号和昵称输入框展示传递进来的数据
     */
    private void setRoomIdAndNickNameText() {
        String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();
        // Index 0 holds the room number and index 1 the nickname. Setting the text triggers
        // editTextWatcher, which updates the join button state.
        edtTxtNickname.setText(roomNumAndNickname[1]);
        edtTxtMeetingRoomNumber.setText(roomNumAndNickname[0]);
        UiHelper.setEditTextSelectionToEnd(edtTxtMeetingRoomNumber);
        UiHelper.setEditTextSelectionToEnd(edtTxtNickname);
    }

    /**
     * 根据服务器设置昵称最大长度
     */
    private void setNickNameMaxLength() {
        if (ServerManager.getInstance().isCurFMServer()) {
            // setFilters replaces any existing filters. An FM server limits nicknames to 20
            // characters; any other server allows 63.
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        }
    }

    /**
     * 设置体验菜单item是否可见
     */
    private void setTryoutMenuItemVisible() {
        // Hides the tryout item on every resume, whatever the server.
        tryoutMenuItem.setVisible(false);
    }

    private void checkUpdate() {
        CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
            @Override
            public void checkSuccess(UpdateResponse updateResponse) {
                // showUpdateDialog checks itself whether the activity is finishing or destroyed,
                // because this callback may come back after the screen has closed.
                showUpdateDialog(updateResponse);
            }

            @Override
            public void checkFail(CheckUpdateManager.CheckUpdateState errorCode) {
                Logger.info(TAG, "onCheckFail() errorCode=" + errorCode);
            }

            @Override
            public void checkCanceled() {
                Logger.info(TAG, "checkCanceled()");
            }
        });
    }

    private void startSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        // The same animation pair is used for settings, tryout and join; account login uses a
        // different pair.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startLoginByAccount() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
    }

    private void startTryout() {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_TRYOUT_MEETING");
        startActivityForResult(intent, REQUEST_CODE_ENTER_MEETING);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startJoinMeeting() {
        // The keyboard is hidden before validation, so it also closes when an empty field stops
        // the join.
        InputUtils.hideSoftInput(this, btnJoinMeeting);

        String meetingRoomCode = edtTxtMeetingRoomNumber.getText().toString();
        String nickName = edtTxtNickname.getText().toString();

        // The button is normally enabled only when both fields are valid. This check also covers
        // calls from checkCrashLogin, which do not go through the button.
        if (TextUtils.isEmpty(meetingRoomCode) || TextUtils.isEmpty(nickName)) {
            return;
        }

        // Saved before the network check, so the typed values are kept even when the join stops
        // for lack of a network.
        LoginHelper.saveRoomNumAndNickname(meetingRoomCode, nickName);

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        // 传递房间号和昵称
        intent.putExtra("roomId", Long.parseLong(meetingRoomCode));
        intent.putExtra("nickname", nickName);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        startActivityForResult(intent, REQUEST_CODE_ENTER_MEETING);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 首页弹出体验会议窗口
     */
    private void showTryoutDialog() {
        // The return value of isFirstShowTryoutDialog is not used.
        XmlUtil.isFirstShowTryoutDialog(this);
    }

    /**
     * 输入框输入监听，判断按钮是否可用
     */
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The join button is enabled only for a room number of at least two characters and a
            // nickname that is not only spaces. For example, "12" with " " leaves it disabled,
            // while "12" with "a" enables it.
            boolean roomNumberValid = edtTxtMeetingRoomNumber.length() >= 2;
            boolean nicknameLengthValid = edtTxtNickname.length() >= 1;
            boolean nicknameValid = nicknameLengthValid ? !StringUtils.isAllSpace(edtTxtNickname.getText().toString()) : false;

            boolean btnJoinMeetingEnable = roomNumberValid && nicknameValid;
            if (btnJoinMeetingEnable) {
                btnJoinMeeting.setEnabled(true);
            } else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            // Runs on both gaining and losing focus, putting the cursor at the end of the field
            // either time.
            UiHelper.setEditTextSelectionToEnd(editText);
        }
    };

    /**
     * One listener serves all four buttons and picks the action by view id.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {

        @Override
        protected void onNoRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.btn_join_meeting:
                    UmsAgent.onEvent(JoinMeetingActivity.this, "home_join");
                    // setNormalExitToCacheAndLocal(true) is called before leaving this screen, the
                    // same as for account login and the tryout menu item.
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startJoinMeeting();
                    break;
                case R.id.btn_enter:
                    tryoutDialog.dismiss();
                    startTryout();
                    break;
                case R.id.btn_account_login:
                    UmsAgent.onEvent(JoinMeetingActivity.this, "home_login");
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startLoginByAccount();
                    break;
                case R.id.btn_jump:
                    tryoutDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2001: 加载界面返回的错误结果
        if (requestCode == REQUEST_CODE_ENTER_MEETING && resultCode == 2001) {
            ToastUtils.shortToast(R.string.netError);
        }
    }

    /**
     * 显示更新Dialog
     *
     * @param updateResponse 更新信息
     */
    private void showUpdateDialog(UpdateResponse updateResponse) {
        // Skips the dialog if the update result arrives while the activity is closing or already
        // gone.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        //跳转到升级对话框,更新apk
        final PrivateUpdateDialog dialog = new PrivateUpdateDialog(this, R.style.inputRoomPasswordDialog);
        dialog.setUpdateResponse(updateResponse);
        dialog.show();
    }

    /**
     * 检测是否显示普通登录后的首页
     *
     * @return true 显示；false 不显示
     */
    private boolean checkCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // If the last session left the meeting room normally, nothing is reopened. Otherwise type
        // 1 goes to account login and type 2 retries the join with the restored fields. Any other
        // type does nothing.
        if (loginParam.exitNormalOnMeetingRoom) {
            return true;
        }

        if (loginParam.userLoginType == 1) {
            /**
             * 普通登录在会议室中崩溃时显示帐号登录界面
             */
            startLoginByAccount();
        } else if (loginParam.userLoginType == 2) {
            /**
             * 会务通登录在会议室中崩溃时显示加入会议界面
             */
            startJoinMeeting();
        }
        return false;
    }

    /**
     * 启动FSLive服务，保活
     */
    private void startFSLive() {
        // Runs only on API 18 through 23 inclusive. A failure to start either service is logged
        // and does not stop onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                Intent i = new Intent(this, FSLiveService.class);
                startService(i);
                Intent intent = new Intent(this, FakeService.class);
                startService(intent);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
}
