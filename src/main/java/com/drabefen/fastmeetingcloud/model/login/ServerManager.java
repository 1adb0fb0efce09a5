/*
 * Treats the server address and port in the cached login parameters as the record of the current
 * server. Every setter writes both fields and saves the cache. curServer fills in the default
 * server when no address is cached, before it builds the "address:port" string. Whether the
 * current server counts as the default cloud is decided by comparing it with the configured
 * default and the public-cloud list.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/** 当前服务器（即缓存登录参数中的 lastServerAddr/lastServerPort） */
public class ServerManager {

    private static final String TAG = "ServerManager";
    private static final ServerManager INSTANCE = new ServerManager();

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    /** 设置当前服务器并保存 */
    public void setCurServer(String addr, String port) {
        Logger.info(TAG, "setCurServer " + addr + ":" + port);
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        param.lastServerAddr = addr;
        param.lastServerPort = port;
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /** 切换到默认（活动云）服务器 */
    public void setCurDefaultFmServer() {
        Context context = HstApplication.getContext();
        setCurServer(NetworkXML.getServerAddress(context), NetworkXML.getServerPort(context));
    }

    /** 恢复上次保存的服务器，没有时用默认服务器 */
    public void resetServerByLastConfig() {
        // Reads the persisted parameters rather than the cache, so it restores what was last
        // saved.
        LoginParam saved = ConfConfig.getInstance().readLoginParam();
        if (TextUtils.isEmpty(saved.lastServerAddr)) {
            setCurDefaultFmServer();
        } else {
            setCurServer(saved.lastServerAddr, saved.lastServerPort);
        }
    }

    /** 当前是否活动云（默认服务器或记录过的公有云服务器） */
    public boolean isCurFMServer() {
        Context context = HstApplication.getContext();
        String cur = curServer();
        // Matches either the configured default "address:port" or any server that ServerConfig
        // counts as public cloud.
        return cur.equals(NetworkXML.getServerAddress(context) + ":" + NetworkXML.getServerPort(context))
                || ServerConfig.isPublicCloudServer(context, cur);
    }

    /** 当前服务器的 url，如 http://127.0.0.1:18080 */
    public String getCurServerUrl() {
        // Plain http with no path; callers append paths such as /update/check.
        return "http://" + curServer();
    }

    /** 当前服务器 "地址:端口" */
    public String curServer() {
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (TextUtils.isEmpty(param.lastServerAddr)) {
            // Writes the default into the cache and saves it, so even a read can change the login
            // parameters.
            setCurDefaultFmServer();
        }
        return param.lastServerAddr + ":" + param.lastServerPort;
    }
}
