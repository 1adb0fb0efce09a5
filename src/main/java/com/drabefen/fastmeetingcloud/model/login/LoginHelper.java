/*
 * Stores the last room number and nickname in private shared preferences, under keys prefixed by
 * the kind of server that is current, so each kind remembers its own pair. The prefix is worked
 * out on every call, so reads and writes follow a server switch made through ServerManager.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/** 按服务器类型（活动云/私有云）保存房间号和昵称 */
public class LoginHelper {

    private static SharedPreferences prefs() {
        return HstApplication.getContext().getSharedPreferences("login_helper", Context.MODE_PRIVATE);
    }

    private static String prefix() {
        return ServerManager.getInstance().isCurFMServer() ? "fm_" : "private_";
    }

    /** [0] 房间号, [1] 昵称 */
    public static String[] getRoomNumAndNickname() {
        SharedPreferences sp = prefs();
        String p = prefix();
        // Missing values come back as empty strings.
        return new String[]{sp.getString(p + "room", ""), sp.getString(p + "nick", "")};
    }

    public static void saveRoomNumAndNickname(String roomNum, String nickname) {
        String p = prefix();
        prefs().edit().putString(p + "room", roomNum).putString(p + "nick", nickname).apply();
    }
}
