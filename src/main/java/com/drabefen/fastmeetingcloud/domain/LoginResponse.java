/*
 * Immutable result of a QQ or WeChat authorization: the open id, the token and which provider
 * issued them. AccountLoginActivity builds one in the sign-in callback and stores it in GlobalData
 * before starting LoadingActivity.
 */
package com.drabefen.fastmeetingcloud.domain;

/** 第三方（QQ/微信）授权结果 */
public class LoginResponse {

    public enum LoginType { QQ, WeChat }

    private final String openId;
    private final String token;
    private final LoginType type;

    public LoginResponse(String openId, String token, LoginType type) {
        this.openId = openId;
        this.token = token;
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public LoginType getType() {
        return type;
    }
}
