/* Stand-in for the maker's native meeting SDK (nativeapi): the login parameters the core keeps. */
package com.drabefen.nativeapi.adaptor;

/** 内核登录参数 */
public class LoginParam {
    public boolean exitNormalOnMeetingRoom = true;
    public int userLoginType;
    public String lastUserName;
    public String userPassword;
    public boolean saveUserPassword;
    public boolean loginWithUnRegister;
    public long loginRoomID;
    public String lastNickName;
    public String roomPassword;
    public String lastServerAddr;
    public String lastServerPort;
}
