/* Stand-in for the QQ / WeChat sign-in SDKs, which are not rebuilt: a sign-in answers at once with an openId and a
 * token. The openId is "<qq|wx>-open-" + account; its default is the account that cloud-data.json binds. */
package com.drabefen.signin;

import java.util.UUID;

/** QQ、微信授权登录 */
public class ThirdPartySignIn {
    /** 授权得到的账号号码：默认为数据文件绑定的那个，改成别的号码即为未绑定的账号 */
    public static long account = 1001;

    public interface Callback {
        void onSignIn(String openId, String token);
    }

    /** type：qq 或 wx */
    public static void signIn(String type, Callback callback) {
        callback.onSignIn(type + "-open-" + account, UUID.randomUUID().toString());
    }
}
