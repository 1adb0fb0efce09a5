/*
 * Parses a join link into fields. parserUri checks the scheme and host, splits the server list,
 * parses the room number and copies the name and passwords, then reports whether the result is
 * usable for account or guest login. The getters are meant to be read after a true result. The
 * server list is only appended to, so a second parse on the same instance adds to the servers of
 * the first.
 */
package com.drabefen.fastmeetingcloud.model;

import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议链接解析：fastmeeting://join?server=ADDR:PORT;ADDR:PORT&roomId=N&userName=U&userPwd=P&roomPwd=R
 * 有 server 为私有云；有 userPwd 为账号登录，否则为游客（需要 roomId 与 userName）
 */
public class HstLinkParser {

    private final List<ServerParam> servers = new ArrayList<>();
    private long roomId = -1;
    private String userName;
    private String userPassword;
    private String roomPassword;

    public boolean parserUri(Uri uri) {
        if (uri == null || !"fastmeeting".equals(uri.getScheme()) || !uri.isHierarchical()
                || !"join".equals(uri.getHost())) {
            return false;
        }
        String server = uri.getQueryParameter("server");
        if (!TextUtils.isEmpty(server)) {
            for (String item : server.split(";")) {
                int index = item.lastIndexOf(':');
                if (index <= 0 || index == item.length() - 1) {
                    return false;
                }
                servers.add(new ServerParam(item.substring(0, index).trim(), item.substring(index + 1).trim()));
            }
        }
        String room = uri.getQueryParameter("roomId");
        if (!TextUtils.isEmpty(room)) {
            try {
                roomId = Long.parseLong(room.trim());
            } catch (NumberFormatException e) {
                // A non-numeric roomId rejects the link, while a missing one leaves roomId at -1.
                return false;
            }
        }
        userName = uri.getQueryParameter("userName");
        userPassword = uri.getQueryParameter("userPwd");
        roomPassword = uri.getQueryParameter("roomPwd");
        // Account login needs a name and a password; otherwise guest login needs a name and a room
        // number, and roomPwd is optional for both.
        return isAccountLogin() || isGuestLogin();
    }

    public List<ServerParam> getServers() {
        return servers;
    }

    public boolean isPrivateServer() {
        return !servers.isEmpty();
    }

    /** 房间号，没有时为 -1 */
    public long getRoomId() {
        return roomId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public boolean isAccountLogin() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword);
    }

    public boolean isGuestLogin() {
        // Excludes account links, so at most one of the two login kinds is true.
        return !isAccountLogin() && roomId != -1 && !TextUtils.isEmpty(userName);
    }
}
