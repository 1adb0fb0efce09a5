/*
 * Holds the access token from a login reply; the Gson annotation maps the JSON key access_token to
 * accessToken.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;

/** 登录返回的令牌 */
public class HttpLoginInfo {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
