/*
 * Process-wide static holder for login and room state shared between screens: the token reply, the
 * current user, queried rooms, a pending third-party authorization and several flags. Values live
 * until overwritten or the process ends, and nothing is synchronized, so readers see whatever the
 * last setter stored. Every object starts as null and every flag as false, so callers must handle
 * the not-yet-set case, as RoomListActivity does for the current user.
 */
package com.drabefen.fastmeetingcloud.domain;

/** 全局登录、房间状态 */
public class GlobalData {
    private static HttpLoginInfo httpLoginInfo;
    private static CurrentUserInfo currentUserInfo;
    private static PreRoomInfo preRoomInfo;
    private static PreRoomInfo roomInfo;
    /**
     * AccountLoginActivity sets this just before it starts LoadingActivity for a QQ or WeChat
     * login, because that intent carries no credentials.
     */
    private static LoginResponse bindingLoginResponse;
    private static boolean meetingEnter;
    private static boolean oldPrivateServer;
    private static boolean accountLogin;
    private static boolean privateAccountLogin;

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static void setHttpLoginInfo(HttpLoginInfo info) {
        httpLoginInfo = info;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(CurrentUserInfo info) {
        currentUserInfo = info;
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public static void setPreRoomInfo(PreRoomInfo info) {
        preRoomInfo = info;
    }

    public static PreRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public static void setRoomInfo(PreRoomInfo info) {
        roomInfo = info;
    }

    public static LoginResponse getBindingLoginResponse() {
        return bindingLoginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse response) {
        bindingLoginResponse = response;
    }

    public static boolean isMeetingEnter() {
        return meetingEnter;
    }

    public static void setIsMeetingEnter(boolean enter) {
        meetingEnter = enter;
    }

    public static boolean isOldPrivateServer() {
        return oldPrivateServer;
    }

    public static void setIsOldPrivateServer(boolean old) {
        oldPrivateServer = old;
    }

    public static boolean isAccountLogin() {
        return accountLogin;
    }

    public static void setIsAccountLogin(boolean login) {
        accountLogin = login;
    }

    public static boolean isPrivateAccountLogin() {
        return privateAccountLogin;
    }

    public static void setPrivateAccountLogin(boolean login) {
        privateAccountLogin = login;
    }

    /** 当前用户的公司 id，未登录为 null */
    public static String getCompanyId() {
        // Guards only against a missing user; a stored user without a companyId also yields null.
        return currentUserInfo == null ? null : currentUserInfo.getCompanyId();
    }
}
