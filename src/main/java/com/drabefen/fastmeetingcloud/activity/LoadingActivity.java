/*
 * Runs the loading screen that sits between an entry intent and the next screen. getIntentAction
 * picks a login path from the intent's action. Most paths first ask EntranceConfigModel for the
 * config-center address, and UIHandler then chains the steps: the server-address request, the
 * account, third-party or room-number login, the update check, the config-center fetch, and
 * finally either the room list or room entry through StartupRoomConfState. Network callbacks
 * mostly report back as handler messages, so each next step runs on the handler's thread.
 * updateCallback.type and getServerAddressCallback's bundle are set before the first request and
 * read by later callbacks. Room entry is guarded by a 30 s timeout that, for private links with
 * several servers, retries the next address before giving up.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.HstLinkParser;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetResultDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.interfaceclass.UiStartupRoomConfStateNotify;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves a single login attempt: a completed path either starts RoomListActivity, MeetingActivity
 * or LoginSuccessActivity and finishes, or shows a toast or sets a result code and finishes.
 */
public class LoadingActivity extends AppCompatActivity {

    private static final String TAG = "LoadingActivity";

    //handler what值
    private static final int HANDLER_MSG_CHECK_UPDATE = 3;
    private static final int HANDLER_MSG_ENTER_ROOM = 4;
    private static final int HANDLER_MSG_SHOW_UPDATE_DIALOG = 5;
    /**
     * The what values only need to be distinct because handleMessage switches on them; for
     * HANDLER_MSG_LOGIN_FAIL the error code travels in arg1, and sendEmptyMessage leaves that 0.
     */
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_MSG_LOGIN_FAIL = 2;
    private static final int HANDLER_MSG_GET_ROOM_NOT_EXIST = 6;
    private static final int HANDLER_MSG_CONFIG_CENTER_ADDRESS = 7;

    //登录方式
    private static final int LOGIN_TYPE_ACCOUNT = 0;
    /**
     * loginType decides three things: what onLoginSuccess opens, whether dealSessionFail retries
     * other servers, and whether handleEnterRoomActionFail remaps the core's code.
     */
    private static final int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private static final int LOGIN_TYPE_APP_ACCOUNT = 2;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;
    private static final int LOGIN_TYPE_ROOM_LIST = 5;
    private static final int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;

    //登录类型
    private int loginType = LOGIN_TYPE_ACCOUNT;
    /**
     * Counts inputRoomPassword requests from the core, so the first request can be answered from
     * the link's room password and later ones show the dialog with an error text.
     */
    private int passwordErrorCount = 0;
    /**
     * 进入房间超时时间（毫秒）
     */
    private static final int ENTER_ROOM_TIMEOUT = 30000;
    /**
     * 底部加载的logo
     */
    private ImageView loadingImageView;
    /**
     * 底部加载的文字
     */
    private TextView progressTextView;
    /**
     * 底部加载的动画
     */
    private RotateAnimation rotateAnimation;
    /**
     * 链接解析
     */
    private HstLinkParser linkParser;
    /**
     * 登录状态
     */
    private StartupRoomConfState startupRoomConfState;
    /**
     * 多服务器情况下登陆房间失败重新尝试的序号
     */
    private int privateRoomLoginServerIndex = 0;

    /**
     * 多服务器列表
     */
    private List<ServerParam> privateServers;
    /**
     * 进入房间的状态
     */
    private int enterRoomState = 0;
    /**
     * False only while AccountLoginManager.login runs; in that window onKeyDown sends back presses
     * to cancelPrivateAccountLogin instead of the room-startup cancel.
     */
    private boolean isPrivateAccountLoginFinished = true;
    /**
     * 登录取消
     */
    private boolean isLoginCanceling = false;
    /**
     * Built once and reused if requestEnterMeeting has to create a new StartupRoomConfState;
     * UiStartupRoomConfStateNotify holds this activity only through a weak reference.
     */
    private StartupRoomConfStateNotify startupRoomCallback;
    /**
     * 需要延迟跳转会议页面的机型品牌
     */
    private static final String[] SPECIAL_DEVICES = {"oppo"};
    /**
     * 是否是第三方登录
     */
    private static boolean isThirdLogin = false;
    /**
     * 当前activity主线程handler
     */
    private UIHandler handler = new UIHandler(this);

    /**
     * 第一次登录回调
     */
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Stores the token answer in GlobalData and then asks for the current user. Only a
            // parse failure ends the login here, and it arrives at finishForLoginFailResult with
            // code 0, because sendEmptyMessage sets no arg1.
            try {
                String resultJson = response.body().string();
                HttpLoginInfo httpLoginInfo = new Gson().fromJson(resultJson, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
            }
        }

        @Override
        public void fail(Call call, int code) {
            // The HTTP failure code is passed on unchanged, so a launcher that is neither a link
            // nor an app receives it as the activity result.
            sendAccountLoginFailMsg(code);
        }
    };

    /**
     * 更新的callback
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();

    /**
     * 托管平台配置回调
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // The config center's answer replaces the whole ConfigChannelModel map; clear() runs
            // first so that keys missing from this answer don't survive from an earlier one.
            try {
                String resultJson = response.body().string();
                Gson gson = new Gson();
                ConfigNetResultDto configNetResultDto = gson.fromJson(resultJson, ConfigNetResultDto.class);
                Logger.info("Config", "Set " + gson.toJson(configNetResultDto.resultToMap()));
                ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
                configChannelModel.clear();
                configChannelModel.setConfigByMap(configNetResultDto.resultToMap());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            // judgeType runs whether or not parsing succeeded, and it runs on HTTP failure too, so
            // a bad config answer only loses the new settings and never stops the login chain.
            updateCallback.judgeType();
        }

        @Override
        public void fail(Call call, int code) {
            updateCallback.judgeType();
        }
    };

    /**
     * QQ与wechat登录返回信息
     */
    private HttpCallback qqWeChatCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String resultJson = response.body().string();
                HttpLoginInfo httpLoginInfo = new Gson().fromJson(resultJson, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // A parse failure on this path reports 2001, unlike the account callback, which
                // reports 0.
                sendAccountLoginFailMsg(2001);
            }
        }

        @Override
        public void fail(Call call, int code) {
            if (code == 400) {//未绑定账号
                // A 400 leads to LoginSuccessActivity instead of a failure; this switch happens
                // directly in the callback, not through the handler.
                Intent intent = new Intent(LoadingActivity.this, LoginSuccessActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(code);
            }
        }
    };

    /**
     * Every outcome sends HANDLER_MSG_CHECK_UPDATE: success, a parse error or an HTTP failure. The
     * update check therefore runs even when the user details could not be stored.
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String resultJson = response.body().string();

                // The answer holds the account's password, so only its arrival is logged.
                Logger.info(TAG, "current user info received");
                CurrentUserInfo currentUserInfo = new Gson().fromJson(resultJson, CurrentUserInfo.class);
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);


                XmlUtil.saveUserName(LoadingActivity.this, userInfo.getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, userInfo.getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, userInfo.getUserLevel());
                // Sent once the user is saved; a missing user or a failed save sends it from the catch instead.
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * Used only by the FM-server room-number path. Result code 20401 sends
     * HANDLER_MSG_GET_ROOM_NOT_EXIST, which the handler turns into
     * finishForEnterRoomFailResult(8450). Any other answer, a parse error or an HTTP failure moves
     * on to the update check.
     */
    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String resultJson = response.body().string();
                Logger.info(TAG, resultJson);
                PreRoomInfoResultDto preRoomInfoResultDto = new Gson().fromJson(resultJson, PreRoomInfoResultDto.class);
                if (preRoomInfoResultDto.getResCode() == 20401L) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIST);
                    return;
                }
                PreRoomInfo roomInfo = preRoomInfoResultDto.getRoomInfo();
                // A missing room block is replaced by an empty PreRoomInfo, so this path never
                // stores null in GlobalData.
                if (roomInfo == null) {
                    roomInfo = new PreRoomInfo();
                }
                GlobalData.setPreRoomInfo(roomInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * 获取托管平台服务器地址回调
     */
    private ServerAddressCallback getServerAddressCallback = new ServerAddressCallback();

    /**
     * 超时处理
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The field is null after cancelRoomLogin has taken it, so a timeout that fires after
            // a cancel does nothing.
            if (startupRoomConfState == null) {
                return;
            }
            dealSessionFail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView binds the views that initData animates, and getIntentAction
        // writes progress text into them.
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_loding);
        ActivityManager.getInstance().addActivity(this);
        Logger.info(TAG, "onCreate()");
        initView();
        initData();
        getIntentAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        Logger.info(TAG, "onDestroy()");
        // cancelRoomLogin nulls the field before its worker releases the object, so this branch
        // only reaches a state that no cancel has taken over.
        rotateAnimation.cancel();
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }

    }

    private void initView() {
        loadingImageView = findViewById(R.id.iv_loading);
        progressTextView = findViewById(R.id.tv_loading);
    }

    private void initData() {
        // Spins the logo around its own centre once every 500 ms, endlessly, until onDestroy
        // cancels the animation.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
    }

    /**
     * 获取intent，根据action处理逻辑
     */
    private void getIntentAction() {
        Intent intent = getIntent();
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "getIntentAction() action=" + action);
        if (action == null) {
            finishWithAnimation();
            return;
        }
        // Each case sets isThirdLogin, loginType or updateCallback's type before its first
        // request, because later callbacks read them. The room-list, room-list-join and search
        // cases leave the static isThirdLogin as an earlier launch left it.
        switch (action) {
            case "INTENT_ACTION_JOIN_MEETING": //房间号进入会议
                isThirdLogin = false;
                roomNumberEnterMeeting(intent);
                break;
            case "INTENT_ACTION_TRYOUT_MEETING": //免费试用加入
                isThirdLogin = false;
                loginType = LoadingActivity.LOGIN_TYPE_TRYOUT;
                tryoutEnterMeeting();
                break;
            case Intent.ACTION_VIEW: //会议链接加入、私有云链接加入或公有云链接加入
                isThirdLogin = true;
                // The broadcast goes out before the link is parsed, so receivers get it even when
                // the link proves invalid and this screen finishes.
                sendEnterMeetingBroadcast();
                if (!dealLinkMode(intent)) {
                    finishWithAnimation();
                }
                break;
            case "INTENT_ACCOUNT_AND_PASSWORD_LOGING"://账号登录入口
                isThirdLogin = false;
                loginByAccountPassword(intent);
                break;
            case "INTENT_QQ_WX_LOGIN"://第三方登录入口（QQ、微信）
                isThirdLogin = true;
                // The QQ/WeChat path stores no bundle; the TENCENT_LOGIN branch of
                // ServerAddressCallback reads the binding response from GlobalData instead.
                // loginType stays LOGIN_TYPE_ACCOUNT, so a successful login opens the room list.
                progressTextView.setText(getString(R.string.waiting));
                updateCallback.setType(UpdateHttpCallback.TENCENT_LOGIN);
                // 请求托管平台地址的地址
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
                break;
            case "intent_app_action"://协同平台打开应用入口
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;
            case "INTENT_ACTION_ROOM_LIST"://从房间列表加入
                // Room list and search go straight to accountEnterMeeting and skip the address,
                // update and config-center chain that the other entries use.
                loginType = LOGIN_TYPE_ROOM_LIST;
                accountEnterMeeting(intent);
                break;
            case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING"://房间号加入
                roomNumberEnterMeeting(intent);
                break;
            case "INTENT_ACTION_SEARCH_ROOM":
                loginType = LOGIN_TYPE_ROOM_SEARCH;
                accountEnterMeeting(intent);
                break;
            default:
                finishWithAnimation();
                break;
        }
    }

    /**
     * overridePendingTransition is called right after finish() so that it sets this activity's
     * exit animation.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * 根据账号和密码登录
     *
     * @param intent
     */
    private void loginByAccountPassword(Intent intent) {
        String accountLoginUserName = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String accountLoginPassword = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
        if (TextUtils.isEmpty(accountLoginUserName) || TextUtils.isEmpty(accountLoginPassword)) {
            finishWithAnimation();
        }
        progressTextView.setText(getString(R.string.loging));
        // LOGIN_TYPE_ACCOUNT makes onLoginSuccess open the room list rather than enter a room.
        loginType = LoadingActivity.LOGIN_TYPE_ACCOUNT;
        requestAccountLogin(accountLoginUserName, accountLoginPassword);
    }

    /**
     * 第三方登录 QQ与微信的请求
     */
    private void requestQqWeChatLogin() {
        // Called only from the TENCENT_LOGIN branch of ServerAddressCallback, after the server
        // addresses are stored. A missing openId, token or type finishes the screen without
        // sending a request.
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        if (loginResponse == null) {
            finishWithAnimation();
            return;
        }

        String openId = loginResponse.getOpenId();
        String token = loginResponse.getToken();
        LoginResponse.LoginType loginType = loginResponse.getType();
        if (TextUtils.isEmpty(openId)
                || TextUtils.isEmpty(token)
                || loginType == null) {
            finishWithAnimation();
            return;
        }

        // A login type other than QQ or WeChat leaves grantType empty, and the request is still
        // sent with it.
        String grantType = "";
        if (loginType == LoginResponse.LoginType.QQ) {
            grantType = "third_party_qq";
        } else if (loginType == LoginResponse.LoginType.WeChat) {
            grantType = "third_party_wx";
        }
        HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
        httpRequest.loginRequest(openId, token, grantType, qqWeChatCallback);
    }

    /**
     * 请求账号登录
     *
     * @param userName
     * @param password
     */
    private void requestAccountLogin(String userName, String password) {
        // Empty credentials return before any request is made. The credentials go into one Bundle,
        // which both the config-center callback and getServerAddressCallback carry, and
        // ServerAddressCallback reads them back under the same keys.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", userName);
        data.putString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        getServerAddressCallback.setBundle(data);
        // ACCOUNT_LOGIN makes ServerAddressCallback.success start the password login, and makes
        // judgeType finish with HANDLER_MSG_LOGIN_SUCCESS.
        updateCallback.setType(UpdateHttpCallback.ACCOUNT_LOGIN);
        // 请求托管平台地址的地址
        EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS, data));
    }

    /**
     * 活动云登录
     *
     * @param userName 登录名
     * @param password 登录密码
     */
    private void fmAccountLogin(String userName, String password) {
        // The credentials are saved to the cached LoginParam before the request, so they stay
        // stored even if the login fails. The answer then flows through httpCallback,
        // getCurrentUserCallback, the update check, the config center and judgeType.
        setLoginInfoToCache(userName, password);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.loginRequest(userName, password, "password", httpCallback);
    }

    /**
     * 将用户名与密码保存本地
     *
     * @param userName
     * @param password
     */
    private void setLoginInfoToCache(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }

        LoginParam loginInfoFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginInfoFromCache.lastUserName = userName;
        loginInfoFromCache.userPassword = password;
        // userLoginType 1 with loginWithUnRegister false is the registered-account setting, as in
        // accountEnterMeeting; room-number entry uses 2 and true. exitNormalOnMeetingRoom is
        // copied from the persisted param so this save keeps its value.
        loginInfoFromCache.saveUserPassword = false;
        loginInfoFromCache.userLoginType = 1;
        loginInfoFromCache.loginWithUnRegister = false;
        loginInfoFromCache.exitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;

        ConfDataContainer.getInstance().setLoginInfoToCache(loginInfoFromCache);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * Can be called from any callback; the code reaches finishForLoginFailResult through arg1.
     */
    private void sendAccountLoginFailMsg(int errorCode) {
        Message message = handler.obtainMessage();
        message.arg1 = errorCode;
        message.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(message);
    }

    private void showUpdateDialog(UpdateResponse updateResponse) {
        // The finishing and destroyed check keeps the dialog off a window that is going away. The
        // dialog's dismiss callback resumes the old-private-cloud login.
        if (!isFinishing() && !isDestroyed()) {
            PrivateUpdateDialog privateUpdateDialog = new PrivateUpdateDialog(this, R.style.inputRoomPasswordDialog, new PrivateUpdateDialogDismissCallback());
            privateUpdateDialog.setUpdateResponse(updateResponse);
            privateUpdateDialog.show();
        }
    }

    /**
     * Turns the dismissal of the private update prompt into enterOldPrivateCloudMeeting, so the
     * login goes on after the prompt.
     */
    class PrivateUpdateDialogDismissCallback implements PrivateUpdateDialog.DialogDismissCallback {

        @Override
        public void dismiss() {
            getServerAddressCallback.enterOldPrivateCloudMeeting();
        }
    }

    /**
     * 跳转房间列表
     */
    private void startRoomListActivity() {
        // The 400 ms delay is posted on the handler, so resetHandlerAndFinish can drop it. The
        // activity check skips the switch if this screen has already gone.
        handler.postDelayed(() -> {
            if (UiHelper.isActivityActive(this)) {
                turnToRoomListActivity();
            }
        }, 400);
    }

    /**
     * The next screen is started and its slide transition set before this activity finishes.
     */
    private void turnToRoomListActivity() {
        Intent intent = new Intent(LoadingActivity.this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    /**
     * 免费试用登录
     */
    private void tryoutEnterMeeting() {
        String roomID = NetworkXML.getTryoutRoomId(this).trim();
        if (TextUtils.isEmpty(roomID)) {
            return;
        }
        // A non-numeric trial id is logged and leaves loginRoomID at 0; the ROOM_NUMBER_LOGIN
        // branch of ServerAddressCallback stops on ids of 0 or less.
        long loginRoomID = 0;
        try {
            loginRoomID = Long.parseLong(roomID);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        }
        Random random = new Random();
        // nextInt(899) returns 0..898, so the suffix is 100..998 and always three digits; a draw
        // of 357 makes the nickname Build.MODEL, the fixed text, then 457.
        int nickNameEnd = random.nextInt(899) + 100;

        setLoginParamForRoomIdLogin(loginRoomID, Build.MODEL + "用户" + nickNameEnd);
        // setLoginParamForRoomIdLogin has already saved the cache. It is read back here so the
        // trial password can be added, and then saved again.
        LoginParam loginInfoFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
        //因为免费房间密码都是 111111 不用判断是否进入房间密码
        loginInfoFromCache.roomPassword = "111111";
        setLoginParam(loginInfoFromCache);

        if (!setCurrentRoomInfo(loginRoomID)) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginInfoFromCache);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
        // 请求托管平台地址的地址
        updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
        // Only the room id goes into the bundle, because the nickname and password already sit in
        // the cached login param.
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", loginRoomID);
        getServerAddressCallback.setBundle(bundle);
        EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
    }

    /**
     * 设置当前房间信息
     *
     * @param loginRoomID 房间id
     */
    private boolean setCurrentRoomInfo(long loginRoomID) {
        // Only the room id is set on a fresh RoomInfo. Callers end their path when
        // ConfDataContainer rejects it.
        RoomInfo currentRoomInfo = new RoomInfo();
        currentRoomInfo.roomID = loginRoomID;
        return ConfDataContainer.getInstance().setCurrentRoomInfo(currentRoomInfo);
    }

    /**
     * 处理会议进入失败，私有云多地址链接入会时换下一个地址重试
     */
    private void dealSessionFail() {
        // Reached from the timeout and from session create or close failures. For a private guest
        // link it switches to the next server and restarts the same startup. For example, with
        // three link servers, dealLinkMode sets the first, two failures set the second and third,
        // and the third failure finishes with 2001.
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            Logger.info(TAG, "private link login room, so try other address");
            // The old timer is removed before the restart so that only one timeout is pending per
            // attempt.
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, ENTER_ROOM_TIMEOUT);
        } else {
            Logger.info(TAG, "startup timeout  cancelLogin startup");

            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finishForEnterRoomFailResult(2001);
        }
    }

    /**
     * 进入会议活动
     */
    private void startMeetingActivity() {
        GlobalData.setIsMeetingEnter(true);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // The room password is cleared from the stored login param once the core has accepted the
        // room.
        loginParam.roomPassword = null;
        setLoginParam(loginParam);
        // MeetingActivity gets roomLoginType 2 for link, app and QQ/WeChat entries and 0 for the
        // others.
        int roomLoginType = isThirdLogin ? 2 : 0;
        Intent intent = new Intent(LoadingActivity.this, MeetingActivity.class);
        intent.putExtra("roomLoginType", roomLoginType);
        // Brands listed in SPECIAL_DEVICES switch after 400 ms and without the slide transition;
        // other devices switch at once.
        if (isNormalDevice()) {
            turnToMeetingActivityAndFinish(intent);
        } else {
            handler.postDelayed(() -> {
                if (UiHelper.isActivityActive(this)) {
                    turnToMeetingActivityAndFinish(intent);
                }
            }, 400);
        }
    }

    private void turnToMeetingActivityAndFinish(Intent intent) {
        startActivity(intent);
        if (isNormalDevice()) {
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
        }
        finish();
    }

    /**
     * 通过房间号设置登录参数
     *
     * @param loginRoomID  房间号
     * @param lastNickName 昵称
     */
    private void setLoginParamForRoomIdLogin(long loginRoomID, String lastNickName) {
        // An empty nickname returns before anything is written, so the cache keeps its previous
        // login type. The guest fields are saved only when ConfDataContainer accepts the room.
        if (TextUtils.isEmpty(lastNickName)) {
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // userLoginType 2 with loginWithUnRegister true is the room-number setting, against 1 and
        // false for an account login.
        loginParam.userLoginType = 2;
        loginParam.loginWithUnRegister = true;
        loginParam.loginRoomID = loginRoomID;
        loginParam.lastNickName = lastNickName;
        loginParam.roomPassword = null;
        if (!setCurrentRoomInfo(loginRoomID)) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 设置内核需要的登录类型
     */
    private void setLoginParam(LoginParam loginParam) {
        // Callers change fields on the cached object and then call this to put it back and persist
        // it.
        if (loginParam == null) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 请求进入会议
     */
    private void requestEnterMeeting() {
        // The StartupRoomConfState is built only when the field is null: on first use, or again
        // after cancelRoomLogin has cleared it. It reuses the same callback.
        if (startupRoomConfState == null) {
            startupRoomConfState = new StartupRoomConfState();
            if (startupRoomCallback == null) {
                startupRoomCallback = new UiStartupRoomConfStateNotify(new StartupRoomConfStateNotifyImpl(), new WeakReference<>(this));
            }
            startupRoomConfState.initAction(startupRoomCallback);
        }
        // A failure while logging the config or pushing the local config to the core is only
        // logged; the startup below runs either way.
        try {
            Gson gson = new Gson();
            Logger.info("Config", "Get " + gson.toJson(ConfigChannelModel.getInstance().getConfigMap()));
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        startupRoomConfState.startupMeetingRoom();
        // This timeout is removed when the core reports state 3, when dealSessionFail restarts, or
        // when resetHandlerAndFinish clears the handler.
        handler.postDelayed(timeoutRunnable, ENTER_ROOM_TIMEOUT);
    }

    /**
     * 房间号方式进入会议
     *
     * @param intent
     */
    private void roomNumberEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        String nickName = intent.getStringExtra("nickname");
        long roomId = intent.getLongExtra("roomId", -1);
        // -1 is the default for a missing extra, so an intent without a roomId or a nickname
        // finishes at once.
        if (TextUtils.isEmpty(nickName) || roomId == -1) {
            finishWithAnimation();
            return;
        }

        setLoginParamForRoomIdLogin(roomId, nickName);
        updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
        // The nickname is already in the cached login param, so only the room id travels on to
        // ServerAddressCallback.
        Bundle data = new Bundle();
        data.putLong("roomId", roomId);
        getServerAddressCallback.setBundle(data);
        // 请求托管平台地址的地址
        EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
    }

    /**
     * 通过活动云账号登录进入会议
     *
     * @param intent
     */
    private void accountEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        long roomId = intent.getLongExtra("roomId", -1);
        if (roomId == -1) {
            finishWithAnimation();
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomId;

        // With a roomNodeId the container resolves the room by id and node; without one a bare
        // RoomInfo is used. Either rejection finishes without the exit animation.
        String roomNodeId = intent.getStringExtra("roomNodeId");
        if (roomNodeId == null) {
            if (!setCurrentRoomInfo(roomId)) {
                finish();
                return;
            }
        } else {
            if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomNodeId)) {
                finish();
                return;
            }
        }

        setLoginParam(loginParam);
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        if (currentUserInfo != null && loginResponse != null) {// 若是第三方登录的，则需要将用户名密码重新赋值
            // The stored user's name and password are copied in only when the current server is
            // the FM server.
            if (ServerManager.getInstance().isCurFMServer()) {
                loginParam.lastUserName = currentUserInfo.getUserName();
                loginParam.userPassword = currentUserInfo.getPassword();
                setLoginParam(loginParam);
            }
        }
        // This path enters the room directly, with no address, update or config-center step before
        // it.
        requestEnterMeeting();
    }

    private InputPasswordDialog getInputPasswordDialog() {
        InputPasswordDialog passwordDialog;
        // Below API 23 the dialog is built with the inputRoomPasswordDialog style; from 23 on it
        // uses its plain constructor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            passwordDialog = new InputPasswordDialog(this, R.style.inputRoomPasswordDialog);
        } else {
            passwordDialog = new InputPasswordDialog(this);
        }
        InputPasswordDialog.ButtonCallback callback = new InputPasswordDialog.ButtonCallback() {
            @Override
            public void okOnClick(String roomPassword) {
                // OK continues the startup with the typed password; cancel marks a normal exit and
                // tears down the room startup.
                startUpRoomWithPassword(roomPassword);
            }

            @Override
            public void cancelOnClick() {
                setNormalExitAndCancelRoomLogin();
            }
        };
        passwordDialog.addButtonCallback(callback);
        return passwordDialog;
    }

    /**
     * 用户输入房间密码后
     *
     * @param roomPassword 用户输入的房间密码
     */
    private void startUpRoomWithPassword(String roomPassword) {
        // An empty password does nothing. Otherwise the password is stored in the login param
        // first, because the core's continue call reads it from there.
        if (!TextUtils.isEmpty(roomPassword)) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = roomPassword;
            setLoginParam(loginParam);
            startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
        }
    }

    /**
     * 处理多地址、链接方式启动的情况
     *
     * @param intent
     * @return
     */
    private boolean dealLinkMode(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();

        linkParser = new HstLinkParser();
        // A link the parser rejects returns false, and getIntentAction then finishes the screen.
        if (!linkParser.parserUri(uri)) {
            return false;
        }

        ConfigModel.getInstance().freshFeatureVersion();

        List<ServerParam> servers = linkParser.getServers();
        // A private link points ServerManager at its first server now; a public link selects the
        // default FM server.
        if (linkParser.isPrivateServer()) {
            ServerManager.getInstance().setCurServer(servers.get(0).serverAddress, servers.get(0).serverPort);
        } else {
            ServerManager.getInstance().setCurDefaultFmServer();
        }

        long roomId = linkParser.getRoomId();
        String userName = linkParser.getUserName();

        // An account link goes through requestAccountLogin as LOGIN_TYPE_LINK_ACCOUNT, so
        // onLoginSuccess later enters the room or shows the list depending on the link's room id.
        // A guest link goes through the room-number chain.
        if (linkParser.isAccountLogin()) {
            Logger.info(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                // 存到全局变量中，账号登录时取出来在登录时使用，只需要保存服务器地址没有必要保存房间号了
                AccountLoginManager.getInstance().setServers(servers);
            }
            loginType = LoadingActivity.LOGIN_TYPE_LINK_ACCOUNT;
            if (!setCurrentRoomInfo(roomId)) {
                return false;
            }
            requestAccountLogin(userName, linkParser.getUserPassword());
        } else if (linkParser.isGuestLogin()) {
            Logger.info(TAG, "GuestLogin now");
            updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);

            // For a guest link the link's user name becomes the meeting nickname.
            setLoginParamForRoomIdLogin(roomId, userName);
            if (linkParser.isPrivateServer()) {
                loginType = LoadingActivity.LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                // privateServers is assigned only here; setPrivateRoomLinkLoginServer and
                // dealSessionFail use it only under LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM.
                privateServers = servers;
                // 尝试进行第一个地址登录
                setPrivateRoomLinkLoginServer();
            }
            Bundle data = new Bundle();
            data.putLong("roomId", roomId);
            getServerAddressCallback.setBundle(data);
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
        } else {
            Logger.info(TAG, "loginType error");
            return false;
        }
        progressTextView.setText(getString(R.string.loging));
        return true;
    }

    /**
     * 多服务器情况下每次选一个进行登录
     */
    private boolean setPrivateRoomLinkLoginServer() {
        // Moves through privateServers one per call. It returns true after switching to the server
        // at the current index and advancing the index, and false once every server has been used.
        if (privateServers.size() == 0 || privateRoomLoginServerIndex >= privateServers.size()) {
            return false;
        }
        ServerParam serverParam = privateServers.get(privateRoomLoginServerIndex);
        ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
        privateRoomLoginServerIndex++;
        return true;
    }

    // 协同平台开启的应用
    private boolean dealAPPMode(Bundle bundle) {

        if (bundle == null) {
            return false;
        }

        String userName = bundle.getString("userName", null);
        String userPwd = bundle.getString("userPwd", null);
        String svrAddress = bundle.getString("svrAddress", null);
        String svrPort = bundle.getString("svrPort", null);
        // All four extras must be non-empty. The server is set before requestAccountLogin so that
        // the whole chain targets it. loginType stays LOGIN_TYPE_ACCOUNT, so a successful login
        // opens the room list.
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(userPwd)
                || TextUtils.isEmpty(svrAddress)
                || TextUtils.isEmpty(svrPort)) {
            return false;
        }

        ServerManager.getInstance().setCurServer(svrAddress, svrPort);
        requestAccountLogin(userName, userPwd);

        progressTextView.setText(getString(R.string.loging));
        return true;
    }

    private void finishForEnterRoomFailResult(int errorCode) {
        // Shows the code as text through ProtocolError, then cancels the startup; the screen
        // finishes once the core has been released on the pool thread.
        ToastUtils.shortToast(ProtocolError.switchResult(this, errorCode));
        cancelRoomLogin();
    }

    private void finishForLoginFailResult(int errorCode) {

        // Link and app launches show a toast. Other launches instead return the code as the
        // activity result; an HTTP 401 from the account login, for example, would reach the caller
        // as result code 401.
        if (!showLinkedOrThirdLoginFailToast(errorCode)) {
            setResult(errorCode);
        }

        finishWithAnimation();
    }

    // 若是第三方或者链接登录显示toast
    private boolean showLinkedOrThirdLoginFailToast(int errorCode) {
        boolean dealState = false;

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) || "intent_app_action".equals(action)) {
            // Codes 400 and 8449 both show the 8449 text; every other code is shown as it is.
            if (errorCode == 400 || errorCode == 8449) {
                errorCode = 8449;
            }
            ToastUtils.shortToast(ProtocolError.switchResult(this, errorCode));
            dealState = true;
        }
        return dealState;
    }

    /**
     * 通知结束会议页面
     */
    private void sendEnterMeetingBroadcast() {
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps the core's startup states 0 to 10 to their progress strings; any other state shows the
     * fixed text "loading".
     */
    private String getEnterMeetingProgress(int type) {
        String progress = "loading";

        switch (type) {
            case 0:
                progress = getString(R.string.enterProgess0);
            break;
            case 1:
                progress = getString(R.string.enterProgess1);
            break;
            case 2:
                progress = getString(R.string.enterProgess2);
            break;
            case 3:
                progress = getString(R.string.enterProgess3);
            break;
            case 4:
                progress = getString(R.string.enterProgess4);
            break;
            case 5:
                progress = getString(R.string.enterProgess5);
            break;
            case 6:
                progress = getString(R.string.enterProgess6);
            break;
            case 7:
                progress = getString(R.string.enterProgess7);
            break;
            case 8:
                progress = getString(R.string.enterProgess8);
            break;
            case 9:
                progress = getString(R.string.enterProgess9);
            break;
            case 10:
                progress = getString(R.string.enterProgess10);
            break;
            default:
        }
        return progress;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; held-key repeats go to the default handling.
        // It is ignored while a cancel runs, cancels a running private account login, and cancels
        // a startup below state 5 but is swallowed at state 5 or later. Before any startup exists,
        // it simply finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isLoginCanceling) {
                return true;
            }

            if (!isPrivateAccountLoginFinished) {
                cancelPrivateAccountLogin();
                return true;
            }

            if (startupRoomConfState != null) {
                // 进入房间流程已到后期阶段，不再允许取消
                if (enterRoomState >= 5) {
                    return true;
                } else {
                    setNormalExitAndCancelRoomLogin();
                }
            } else {
                resetHandlerAndFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setNormalExitAndCancelRoomLogin() {
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    /**
     * On the FM server this finishes at once; otherwise it finishes when AccountLoginManager calls
     * the cancel callback.
     */
    private void cancelPrivateAccountLogin() {
        setLoginCancelingAndCancelingText();
        if (ServerManager.getInstance().isCurFMServer()) {
            resetHandlerAndFinish();
        } else {
            AccountLoginManager.getInstance().cancelLogin(this::resetHandlerAndFinish);
        }
    }

    private void cancelRoomLogin() {
        setLoginCancelingAndCancelingText();
        // The field is cleared here on the main thread, which reads it; the worker releases only its own reference.
        StartupRoomConfState startupState = startupRoomConfState;
        startupRoomConfState = null;
        // cancelStartup and release run on a pool thread, and the finish is posted back to the
        // handler. The back key stays blocked meanwhile, because isLoginCanceling is already set.
        ThreadPoolManager.getInstance().execute(() -> {
            releaseStartUpRoom(startupState);
            handler.post(this::resetHandlerAndFinish);
        });
    }

    private void setLoginCancelingAndCancelingText() {
        // Once set, this flag is never cleared, so every later back press is swallowed until the
        // screen finishes.
        isLoginCanceling = true;
        progressTextView.setText(R.string.cancel_login_tip);
    }

    private void resetHandlerAndFinish() {
        // Clearing every callback and message first stops pending timeouts, delayed screen
        // switches and queued login steps from running after the finish.
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }


    /**
     * 取消并释放进入房间流程
     */
    private void releaseStartUpRoom(StartupRoomConfState startupState) {
        // Cancel comes before release. A null state, as when no startup began, does nothing.
        if (startupState != null) {
            startupState.cancelStartup();
        }
        if (startupState != null) {
            startupState.release();
        }
    }


    private boolean isNormalDevice() {
        // A brand counts as special when its lowercase form contains a listed entry; the match is
        // by substring, so a brand that merely contains an entry also matches.
        boolean isSpecialDevice = false;
        String brand = Build.BRAND;
        for (String specialDevice : SPECIAL_DEVICES) {
            if (brand.toLowerCase().contains(specialDevice)) {
                isSpecialDevice = true;
                break;
            }
        }
        return !isSpecialDevice;
    }

    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {
        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            // Continuing fetches the config center, whose callback then calls judgeType; declining
            // finishes without the animation and without a result code.
            if (canContinue) {

                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback,
                        new ConfigNetRequestDto(GlobalData.getCompanyId()));

            } else {
                finish();
            }
        }
    }

    /**
     * Receives the core's startup events. The wrapper reaches this activity only through a weak
     * reference.
     */
    private class StartupRoomConfStateNotifyImpl implements StartupRoomConfStateNotify {

        @Override
        public void onUserCancel() {
            Logger.info(TAG, "OnUserCancel()");
        }

        @Override
        public void onState(int state) {
            Logger.info(TAG, "OnState() state=" + state);
            // onKeyDown reads enterRoomState to refuse a cancel at state 5 and later. Reaching
            // state 3 also stops the 30 s timeout, so a slow later phase isn't ended by it.
            enterRoomState = state;
            if (state == 3) {
                handler.removeCallbacks(timeoutRunnable);
            }
            String enterProgress = getEnterMeetingProgress(state);
            progressTextView.setText(enterProgress);
        }

        @Override
        public void onSessionCreateFailed() {
            Logger.info(TAG, "OnSessionCreateFailed()");
            dealSessionFail();
        }

        @Override
        public void onSessionClosed() {
            Logger.info(TAG, "OnSessionClosed()");
            dealSessionFail();
        }

        @Override
        public void onNeedUpdate(boolean needUpdate, String strUpgradeVersion, String[] arrUpgradePrompt) {
            Logger.info(TAG, "OnNeedUpdate() mustUpdate=" + needUpdate + " strUpgradeVersion=" + strUpgradeVersion);
            // The core's update prompt is never shown here; startup always continues as "update
            // later", even when the update is marked as required.
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        @Override
        public void onActionResult(int result) {
            Logger.info(TAG, "OnActionResult() result=" + result);
            // Result 0 opens the meeting; any other value is treated as a failure code.
            if (result == 0) {
                startMeetingActivity();
            } else {
                handleEnterRoomActionFail(result);
            }
        }

        @Override
        public void inputRoomPassword(String strPassword) {
            Logger.info(TAG, "InputRoomPassword()");
            // With a room password in the link, the first request (count 1) answers with it
            // silently, and the second (count 2) shows the dialog with the error text. Without a
            // link password, the first request shows the dialog with no error.
            LoadingActivity.this.passwordErrorCount++;
            if (linkParser != null && linkParser.getRoomPassword() != null && passwordErrorCount <= 1) {
                startUpRoomWithPassword(linkParser.getRoomPassword());
            } else {
                InputPasswordDialog inputPasswordDialog = getInputPasswordDialog();
                inputPasswordDialog.show();
                if (passwordErrorCount > 1) {
                    inputPasswordDialog.setError(getString(R.string.passwordError));
                }
            }
        }

        /**
         * 处理进入房间失败
         *
         * @param result 内核返回的错误码
         */
        private void handleEnterRoomActionFail(int result) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            // The exit is marked normal before the code is shown, and a remapped code replaces the
            // core's value only for the toast text.
            int errorCode = result;
            // 通过房间列表、搜索房间、免费试用进入房间时，内核返回的房间有验证，返回的是8450，此处需要改为 8469
            if (LoadingActivity.this.loginType == LOGIN_TYPE_ROOM_LIST
                    || LoadingActivity.this.loginType == LOGIN_TYPE_ROOM_SEARCH
                    || LoadingActivity.this.loginType == LOGIN_TYPE_TRYOUT) {
                if (result == 8450) {
                    errorCode = 8469;
                }
            }
            LoadingActivity.this.finishForEnterRoomFailResult(errorCode);
        }
    }

    /**
     * 消息处理中心
     */
    private class UIHandler extends Handler {

        /**
         * handleMessage reads the activity through this reference and drops any message that
         * arrives once the activity is no longer active.
         */
        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity check comes first so that no step runs after the screen has finished or
            // been destroyed.
            LoadingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            // Every step of the login chain arrives here; the order of messages, not the order of
            // cases, decides the flow.
            switch (msg.what) {
                case HANDLER_MSG_LOGIN_SUCCESS:
                    onLoginSuccess(activity);
                    break;
                case HANDLER_MSG_LOGIN_FAIL:
                    activity.finishForLoginFailResult(msg.arg1);
                    break;
                case HANDLER_MSG_CHECK_UPDATE:
                    onCheckUpdate();
                    break;
                case HANDLER_MSG_ENTER_ROOM:
                    requestEnterMeeting();
                    break;
                case HANDLER_MSG_SHOW_UPDATE_DIALOG:
                    onShowUpdateDialog(msg);
                    break;
                case HANDLER_MSG_GET_ROOM_NOT_EXIST:
                    finishForEnterRoomFailResult(8450);
                    break;
                case HANDLER_MSG_CONFIG_CENTER_ADDRESS:
                    onConfigCenterCallback(msg);
                    break;
                default:
                    break;
            }
        }

        private void onConfigCenterCallback(Message msg) {
            if (msg == null) {
                return;
            }
            // The data bundle is EntranceConfigModel's answer. On failure, a server other than FM
            // is treated as an old private cloud: an update check runs, and whether it succeeds,
            // fails or is cancelled, the login goes on through enterOldPrivateCloudMeeting. The FM
            // server fails with 2001.
            Bundle bundle = msg.getData();
            if (!bundle.getBoolean("isSuccess")) {
                // 尝试进入原私有云进行登录
                if (!ServerManager.getInstance().isCurFMServer()) {
                    GlobalData.setIsOldPrivateServer(true);
                    CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
                        @Override
                        public void checkSuccess(UpdateResponse updateResponse) {
                            showUpdateDialog(updateResponse);
                        }

                        @Override
                        public void checkFail(CheckUpdateManager.CheckUpdateState errorState) {
                            getServerAddressCallback.enterOldPrivateCloudMeeting();
                            Logger.info(TAG, "onCheckFail() errorCode=" + errorState);
                        }

                        @Override
                        public void checkCanceled() {
                            getServerAddressCallback.enterOldPrivateCloudMeeting();
                            Logger.info(TAG, "checkCanceled()");
                        }
                    });
                } else {
                    sendAccountLoginFailMsg(2001);
                }
                return;
            }
            GlobalData.setIsOldPrivateServer(false);
            // 将新的公有云地址保存本地
            if ("public".equals(bundle.getString("server")) && !ServerManager.getInstance().isCurFMServer()) {
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                ServerConfig.addPublicCloudServer(LoadingActivity.this, loginParam.lastServerAddr);
            }
            // 获取平台地址
            String address = bundle.getString("address");
            // The address string holds ';'-separated URLs and the first one is tried now. For
            // example, with "a;b;c" on a non-FM server, ServerAddressCallback.fail tries b, then
            // c, and only c's failure ends with 2001.
            String[] urls = address.split(";");
            getServerAddressCallback.setUrls(urls);
            // 请求平台地址
            AnalysisRequest analysisRequest = new AnalysisRequest();
            ServerAddressRequestDto serverAddressRequestDto = new ServerAddressRequestDto();
            analysisRequest.getServerAddress(getServerAddressCallback, serverAddressRequestDto, urls[0]);
        }

        private void onShowUpdateDialog(Message msg) {
            // msg.obj carries the UpdateResultDto that UpdateHttpCallback.success put there.
            UpdateResultDto updateResultDto = (UpdateResultDto) msg.obj;
            PublicUpdateDialog dialog = new PublicUpdateDialog(LoadingActivity.this, R.style.inputRoomPasswordDialog);
            dialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            dialog.setUpdateResponse(updateResultDto);
            dialog.show();
        }

        private void onCheckUpdate() {
            // Asks the update center on behalf of the current company; updateCallback moves on to
            // the config center whatever the answer.
            AnalysisRequest analysisRequest = new AnalysisRequest();
            UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(GlobalData.getCompanyId());
            analysisRequest.getUpdateRequest(updateCallback, updateRequestDto);
        }

        private void onLoginSuccess(LoadingActivity activity) {
            // The room caches are cleared so the next list loads for this account. A link account
            // login with room id -1 opens the room list; any other room id enters that room. All
            // other login types do nothing here.
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);
            if (activity.loginType == LOGIN_TYPE_ACCOUNT) {
                activity.startRoomListActivity();
            } else if (activity.loginType == LOGIN_TYPE_LINK_ACCOUNT) {
                if (activity.linkParser != null) {
                    if (activity.linkParser.getRoomId() == -1) {
                        //活动云链接登录、私有云地址登录
                        activity.startRoomListActivity();
                    } else {//活动云房间号链接登录、私有云地址登录
                        activity.requestEnterMeeting();
                    }
                }
            } else if (activity.loginType == LOGIN_TYPE_APP_ACCOUNT) {
                activity.startRoomListActivity();
            }
        }
    }

    /**
     * 平台地址回调
     */
    class ServerAddressCallback implements HttpCallback {

        /**
         * Set by each entry path before the address request. success clears it after use, so a
         * second success finds no data and stops at the bundle check.
         */
        Bundle bundle = null;
        String[] urls = null;
        /**
         * Index into urls of the address being tried; setUrls resets it to 0 for each new list.
         */
        int index = 0;

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public void setUrls(String[] urls) {
            this.urls = urls;
            index = 0;
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String resultJson = response.body().string();
                Logger.info("ConfigCenter", resultJson);
                ServerAddressResultDto serverAddressResultDto = new Gson().fromJson(resultJson, ServerAddressResultDto.class);
                Map<String, String> addressMap = new HashMap<>();
                // For each service type only the first address is kept, and types with no
                // addresses are skipped; the resulting type-to-URL map goes to
                // ServerConfig.updateAddress.
                for (ServerAddressResultDto.Result result : serverAddressResultDto.getResult()) {
                    if (result.getAddresses() == null || result.getAddresses().size() < 1) {
                        continue;
                    }
                    addressMap.put(result.getType(), result.getAddresses().get(0).getUrl());
                }
                ServerConfig.updateAddress(LoadingActivity.this, addressMap);
            } catch (Exception e) {
                // A parse failure ends with 2001 before any login starts.
                e.printStackTrace();
                sendAccountLoginFailMsg(2001);
                return;
            }
            ConfigModel model = ConfigModel.getInstance();
            // The actual login starts only here, after the addresses are stored;
            // updateCallback.type decides which login it is.
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    if (bundle == null) {
                        return;
                    }
                    String accountUsername = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String accountPassword = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(accountUsername) || TextUtils.isEmpty(accountPassword)) {
                        return;
                    }
                    // 活动云账号登录
                    if (ServerManager.getInstance().isCurFMServer()) {
                        model.obtainLocalConfig();
                        fmAccountLogin(accountUsername, accountPassword);
                    } else {
                        model.obtainLocalConfig();
                        // 其他私有云私有云账号登录
                        isPrivateAccountLoginFinished = false;
                        AccountLoginManager.getInstance().login(accountUsername, accountPassword, new PrivateLoginCallback());
                    }
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                    if (bundle == null) {
                        return;
                    }
                    long roomId = bundle.getLong("roomId");
                    // Ids of 0 or less stop here; this includes the 0 that tryoutEnterMeeting
                    // leaves for a trial id it could not parse.
                    if (roomId <= 0) {
                        return;
                    }
                    // The FM server first fetches room info, whose callback leads to the update
                    // check. Other servers ask the update center directly, with a null company id.
                    if (ServerManager.getInstance().isCurFMServer()) {
                        model.obtainLocalConfig();
                        HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                        httpRequest.getRoomInfo(getRoomInfoCallback, roomId + "");
                    } else {
                        model.obtainLocalConfig();
                        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
                        AnalysisRequest analysisRequest = new AnalysisRequest();
                        analysisRequest.getUpdateRequest(updateCallback, updateRequestDto);
                    }
                    break;
                case UpdateHttpCallback.TENCENT_LOGIN:
                    model.obtainLocalConfig();
                    requestQqWeChatLogin();
                    break;
                default:
                    break;
            }
            // The bundle is cleared so that stale credentials or a stale room id aren't reused by
            // a later answer.
            bundle = null;
        }

        @Override
        public void fail(Call call, int code) {
            // On the FM server the first failure is final; on other servers the next URL is tried
            // until the list runs out.
            if (ServerManager.getInstance().isCurFMServer() || (urls == null || urls.length <= index + 1)) {
                Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + code);
                sendAccountLoginFailMsg(2001);
            } else {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                ServerAddressRequestDto serverAddressRequestDto = new ServerAddressRequestDto();
                analysisRequest.getServerAddress(getServerAddressCallback, serverAddressRequestDto, urls[++index]);
            }
        }

        public void enterOldPrivateCloudMeeting() {
            // Continues on an old private cloud, skipping the update-center and config-center
            // steps. Account entries log in through AccountLoginManager, room-number entries enter
            // the room at once, and TENCENT_LOGIN does nothing.
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    String accountUsername = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String accountPassword = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(accountUsername) || TextUtils.isEmpty(accountPassword)) {
                        return;
                    }
                    // 其他私有云私有云账号登录
                    isPrivateAccountLoginFinished = false;
                    AccountLoginManager.getInstance().login(accountUsername, accountPassword, new PrivateLoginCallback());
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                    requestEnterMeeting();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 查询版本更新状态
     */
    class UpdateHttpCallback implements HttpCallback {

        // 账号登录
        public static final int ACCOUNT_LOGIN = 1;
        // 房间号入会
        public static final int ROOM_NUMBER_LOGIN = 2;
        // 腾讯登录
        public static final int TENCENT_LOGIN = 3;
        // 类型
        private int type = 0;


        @Override
        public void success(Call call, Response response) {
            // 检查升级信息
            UpdateResultDto updateResultDto;
            // A parse failure becomes null and is handled like "no new version": the config center
            // is asked next.
            try {
                String resultJson = response.body().string();
                updateResultDto = new Gson().fromJson(resultJson, UpdateResultDto.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
                updateResultDto = null;
            }

            if (updateResultDto == null) {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
            } else {
                if (updateResultDto.isHasNewVersion()) {
                    Message message = new Message();
                    message.what = HANDLER_MSG_SHOW_UPDATE_DIALOG;
                    message.obj = updateResultDto;
                    handler.sendMessage(message);
                } else {
                    AnalysisRequest analysisRequest = new AnalysisRequest();
                    analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
                }
                // The updatable flag is set only when the answer parsed, whether or not the dialog
                // path was taken.
                CheckUpdateHelper.setUpdatable(updateResultDto.isHasNewVersion());
            }
        }

        @Override
        public void fail(Call call, int code) {
            // A failed update check does not stop the login; the chain moves on to the config
            // center.
            AnalysisRequest analysisRequest = new AnalysisRequest();
            analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
        }

        public void setType(int type) {
            this.type = type;
        }

        public void judgeType() {
            // The last step of the chain, called from configCenterCallback. Account and QQ/WeChat
            // logins report login success, room-number entries start room entry, and an unset type
            // 0 does nothing.
            switch (type) {
                case ACCOUNT_LOGIN:
                case TENCENT_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
                    break;
                case ROOM_NUMBER_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;
                default:
                    break;
            }
        }
    }

    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {

        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "private loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);
            // An old private cloud reports success at once. A newer one runs the update check and
            // the config center first, and judgeType then reports success.
            if (GlobalData.isOldPrivateServer()) {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            } else {
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void onLoginFailed(int errorCode) {
            Logger.info(TAG, "private loading is fail, code = " + errorCode);
            // The flag is reset before the failure is sent, so back presses return to the normal
            // cancel handling.
            isPrivateAccountLoginFinished = true;
            sendAccountLoginFailMsg(errorCode);
        }
    }
}
