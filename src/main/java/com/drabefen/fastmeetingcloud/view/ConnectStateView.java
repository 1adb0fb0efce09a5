/*
 * Shows a toast only when the reported connection state differs from the last one.
 * ConnectStatePresenterImpl must attach itself before onResume or onDestroy is called.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

/** 网络连接状态提示 */
public class ConnectStateView {
    private final Context context;
    private ConnectStatePresenterImpl presenter;
    /**
     * Starts true, so an available network reported first shows nothing; only a loss produces the
     * first toast.
     */
    private boolean connected = true;

    public ConnectStateView(Context context) {
        this.context = context;
    }

    public void setPresenter(ConnectStatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void onResume() {
        presenter.refresh();
    }

    public void onDestroy() {
        presenter.release();
    }

    /** 连接状态变化时提示 */
    public void showConnectState(boolean isConnected) {
        if (isConnected != connected) {
            connected = isConnected;
            ToastUtils.shortToast(context, isConnected ? R.string.net_connected : R.string.net_disconnected);
        }
    }
}
