/*
 * Third-party login parameters held as static constants; the private constructor prevents
 * instantiation.
 */
package com.zalderix.gangxin;

public class Constant {

    // 第三方登录参数
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private Constant() {
    }
}
