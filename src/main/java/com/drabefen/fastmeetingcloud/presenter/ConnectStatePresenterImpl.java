/*
 * Forwards connectivity broadcasts to ConnectStateView as a plain available-or-not flag read from
 * NetUtils. The view decides whether to show anything.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.manager.util.NetUtils;

/** 监听网络变化，交给连接状态提示 */
public class ConnectStatePresenterImpl extends BroadcastReceiver {
    private final ConnectStateView view;
    private final Context context;

    public ConnectStatePresenterImpl(ConnectStateView view, Context context) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        // Registered on construction; release must be called to unregister from the same context.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is ignored and the current state is read again, so repeated broadcasts just
        // repeat the same report.
        refresh();
    }

    public void refresh() {
        view.showConnectState(NetUtils.isNetworkAvailable());
    }

    public void release() {
        context.unregisterReceiver(this);
    }
}
