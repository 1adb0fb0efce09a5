/* Stand-in for the maker's native meeting SDK (nativeapi): core set-up and the saved login parameters. */
package com.drabefen.nativeapi.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.google.gson.Gson;

/** 内核配置 */
public class ConfConfig {
    private static final ConfConfig INSTANCE = new ConfConfig();
    private static final String KEY = "loginParam";
    private Context context;

    public static ConfConfig getInstance() {
        return INSTANCE;
    }

    /** 内核启动：保存上下文，缓存从保存的参数重新读取 */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        ConfDataContainer.getInstance().setLoginInfoToCache(null);
        RoomManager.getInstance().quitRoom();
    }

    /** 读取保存的登录参数（新副本） */
    public LoginParam readLoginParam() {
        LoginParam param = new Gson().fromJson(prefs().getString(KEY, null), LoginParam.class);
        return param == null ? new LoginParam() : param;
    }

    void saveLoginParam(LoginParam param) {
        prefs().edit().putString(KEY, new Gson().toJson(param)).apply();
    }

    Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("conf_core", Context.MODE_PRIVATE);
    }
}
