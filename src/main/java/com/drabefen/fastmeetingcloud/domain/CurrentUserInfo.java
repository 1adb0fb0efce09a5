/*
 * Read-only user record whose fields have no setters. userInfo is of this same type, so one class
 * can describe both an outer object and the user nested in it. GlobalData.getCompanyId reads
 * companyId from whichever instance was stored.
 */
package com.drabefen.fastmeetingcloud.domain;

/** 当前登录用户（/user/current 的 userInfo） */
public class CurrentUserInfo {
    private CurrentUserInfo userInfo;
    private String userName;
    private long userId;
    private int userLevel;
    private String password;
    private String companyId;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getPassword() {
        return password;
    }

    public String getCompanyId() {
        return companyId;
    }
}
