/*
 * Runs account login as two chained HTTP calls on the current server: a password token request,
 * then a current-user request, after which the name and password are saved in the cached login
 * parameters. A 2001 failure on the token step moves the current server to the next different
 * entry from setServers and retries there. pendingCall marks the one live request, and every
 * callback compares its own call with it, so replies from cancelled or superseded requests are
 * dropped. finish clears pendingCall and reports once, with 0 meaning success.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** 私有云账号登录：在当前私有云服务器自身地址登录，连不上时依次尝试其它服务器 */
public class AccountLoginManager {

    private static final String TAG = "AccountLoginManager";
    private static final AccountLoginManager INSTANCE = new AccountLoginManager();

    private List<ServerParam> servers = new ArrayList<>();
    /**
     * Index into servers of the next candidate; login resets it to 0, so each attempt walks the
     * whole list.
     */
    private int nextServer;
    private Call pendingCall;
    /**
     * Set by cancelLogin and cleared by login. While it is set, finish reports nothing and no
     * further server is tried.
     */
    private boolean canceled;

    public interface OnLoginCallback {
        void onLoginSuccess();

        void onLoginFailed(int errorCode);
    }

    public static AccountLoginManager getInstance() {
        return INSTANCE;
    }

    public void setServers(List<ServerParam> servers) {
        this.servers = servers;
    }

    public synchronized void login(String userName, String password, OnLoginCallback callback) {
        canceled = false;
        nextServer = 0;
        // The first attempt uses whatever server is current, which need not be in the list.
        requestToken(userName, password, callback);
    }

    /** 取消进行中的登录，然后执行 callback */
    public void cancelLogin(Runnable callback) {
        synchronized (this) {
            canceled = true;
            if (pendingCall != null) {
                pendingCall.cancel();
                pendingCall = null;
            }
        }
        // Runs outside the lock, after the flag is set, so a finish that checks afterwards does
        // not report.
        callback.run();
    }

    private synchronized void requestToken(String userName, String password, OnLoginCallback callback) {
        HttpRequest request = new HttpRequest(HstApplication.getContext());
        String url = ServerManager.getInstance().getCurServerUrl();
        Logger.info(TAG, "login at " + url);
        // The returned call becomes pendingCall, and its callbacks compare against it to tell
        // whether they are still current.
        pendingCall = request.loginRequest(url, userName, password, "password", new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    GlobalData.setHttpLoginInfo(new Gson().fromJson(response.body().string(), HttpLoginInfo.class));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    // An unparseable token reply ends the login with code 2001 without trying
                    // another server.
                    finish(call, callback, 2001);
                    return;
                }
                requestUser(call, userName, password, callback);
            }

            @Override
            public void fail(Call call, int code) {
                // Only code 2001 moves on; any other code, or a used-up list, ends the login with
                // that code. For example, with servers A and B and A current, a 2001 switches to B
                // and retries, and a second 2001 finds no entry left and fails.
                if (code == 2001 && switchToNextServer()) {
                    synchronized (AccountLoginManager.this) {
                        // A retry starts only if this call is still the live one, so a cancel or a
                        // newer login in between stops the chain.
                        if (call == pendingCall) {
                            requestToken(userName, password, callback);
                        }
                    }
                } else {
                    finish(call, callback, code);
                }
            }
        });
    }

    private synchronized void requestUser(Call tokenCall, String userName, String password, OnLoginCallback callback) {
        // The token call must still be live; otherwise a cancelled login would go on to the user
        // request.
        if (tokenCall != pendingCall) {
            return;
        }
        HttpRequest request = new HttpRequest(HstApplication.getContext());
        pendingCall = request.getCurrentUserInfoRequest(ServerManager.getInstance().getCurServerUrl(), new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    CurrentUserInfo info = new Gson().fromJson(response.body().string(), CurrentUserInfo.class);
                    GlobalData.setCurrentUserInfo(info.getUserInfo());
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    finish(call, callback, 2001);
                    return;
                }
                // Stores the name and password in the cached login parameters and saves them
                // before success is reported.
                LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
                param.lastUserName = userName;
                param.userPassword = password;
                param.userLoginType = 1;
                param.loginWithUnRegister = false;
                ConfDataContainer.getInstance().saveLoginParamFromCache();
                finish(call, callback, 0);
            }

            @Override
            public void fail(Call call, int code) {
                finish(call, callback, code);
            }
        });
    }

    /** 切到列表中下一个（不同于当前的）服务器 */
    private boolean switchToNextServer() {
        String cur = ServerManager.getInstance().curServer();
        // Entries equal to the current "address:port" are skipped, so the same server is not
        // retried, and nextServer moves past every entry looked at.
        while (!canceled && servers != null && nextServer < servers.size()) {
            ServerParam server = servers.get(nextServer++);
            if (!cur.equals(server.serverAddress + ":" + server.serverPort)) {
                ServerManager.getInstance().setCurServer(server.serverAddress, server.serverPort);
                return true;
            }
        }
        return false;
    }

    private void finish(Call call, OnLoginCallback callback, int code) {
        synchronized (this) {
            // A cancelled login or a superseded call reports nothing, and the callback itself runs
            // outside the lock.
            if (canceled || call != pendingCall) {
                return;
            }
            pendingCall = null;
        }
        if (code == 0) {
            callback.onLoginSuccess();
        } else {
            callback.onLoginFailed(code);
        }
    }
}
