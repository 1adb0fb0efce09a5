/*
 * Posts an update check to the current server and delivers at most one main-thread callback per
 * started check: success, failure or cancelled. pendingCall and pendingCallBack are static, so
 * only one check is live at a time, and starting a new one cancels the previous check, which then
 * gets checkCanceled. Each HTTP callback passes its own call to finish, which ignores it unless it
 * is still the pending one, so late replies of a cancelled check are dropped.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/** 在当前服务器自身地址检查升级，结果在主线程回调 */
public class CheckUpdateManager {

    private static final String TAG = "CheckUpdateManager";

    private static Call pendingCall;
    private static CheckUpdateCallBack pendingCallBack;

    public enum CheckUpdateState { NO_NEW_VERSION, NET_ERROR, SERVER_ERROR, DATA_ERROR }

    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse updateResponse);

        void checkFail(CheckUpdateState errorState);

        void checkCanceled();
    }

    public static synchronized void checkUpdate(CheckUpdateCallBack callBack) {
        // Cancelling first posts checkCanceled for the previous caller ahead of any result for
        // this one, since both go through the main looper in order.
        cancelCheckUpdate();
        String url = ServerManager.getInstance().getCurServerUrl() + "/update/check";
        pendingCallBack = callBack;
        pendingCall = HttpRequest.post(url, UpdateCenterModel.getInstance().getUpdateRequestDto(GlobalData.getCompanyId()),
                new HttpCallback() {
                    @Override
                    public void success(Call call, Response response) {
                        UpdateResponse update;
                        try {
                            update = new Gson().fromJson(response.body().string(), UpdateResponse.class);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                            finish(call, null, CheckUpdateState.DATA_ERROR);
                            return;
                        }
                        // A reply that parses to null or has hasNewVersion false counts as
                        // NO_NEW_VERSION, not as an error.
                        if (update != null && update.isHasNewVersion()) {
                            finish(call, update, null);
                        } else {
                            finish(call, null, CheckUpdateState.NO_NEW_VERSION);
                        }
                    }

                    @Override
                    public void fail(Call call, int code) {
                        // Code 2001 maps to NET_ERROR, and every other failure code maps to
                        // SERVER_ERROR.
                        finish(call, null, code == 2001 ? CheckUpdateState.NET_ERROR : CheckUpdateState.SERVER_ERROR);
                    }
                });
    }

    /** 取消进行中的检查，它以 checkCanceled() 结束 */
    public static synchronized void cancelCheckUpdate() {
        if (pendingCall == null) {
            return;
        }
        pendingCall.cancel();
        // The callback is captured before the fields are cleared, and clearing pendingCall makes
        // finish ignore the cancelled call's late reply.
        CheckUpdateCallBack callBack = pendingCallBack;
        pendingCall = null;
        pendingCallBack = null;
        // Posted rather than called, so checkCanceled runs on the main thread whichever thread
        // cancels.
        new Handler(Looper.getMainLooper()).post(callBack::checkCanceled);
    }

    private static synchronized void finish(Call call, UpdateResponse update, CheckUpdateState state) {
        if (call != pendingCall) {
            return;
        }
        CheckUpdateCallBack callBack = pendingCallBack;
        pendingCall = null;
        pendingCallBack = null;
        // A non-null update selects checkSuccess; otherwise the given state is reported through
        // checkFail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (update != null) {
                callBack.checkSuccess(update);
            } else {
                callBack.checkFail(state);
            }
        });
    }
}
