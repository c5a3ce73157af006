/*
 * Holds string constants used as storage keys; TEXT_TRANS and V_T_L share their values with the
 * same-named constants in SharedPrefsConstants, so either class reaches the same key.
 */
package com.zalderix.common.utils;

/**
 * Preference Key Constant
 * <p>NOTE: 不要乱加
 */

@SuppressWarnings("WeakerAccess")
public class PreferenceKeyConstant {
    /** 是否使用话术识别*/
    public static final String  TEXT_TRANS = "text_trans";
    /** 是否语音转文字*/
    public static final String  V_T_L = "voice_to_language";
    /** 登录手机号 */
    public static final String LOGIN_PHONE = "LoginPhone";
    /** 用户信息缓存 */
    public static final String USER_INFO = "userInfo";
    /** 主页信息 */
    public static final String DESKTOP_INFO = "desktopInfo";
    /** 是否切换开发环境 */
    public static final String DEV_ENVIRONMENT = "devEnvironment";

    /**
     * Every value here must stay distinct, since two constants with one string would read and
     * write the same entry.
     */
    public static final String AGREE_PRIVACY = "agreePrivacy";

    /**
     * The doc comment below this line describes SHOW_STATISTIC, not FIRST_START.
     */
    public static final String FIRST_START = "firstStart";
    /** 是否有显示过弹窗 */

    public static final String SHOW_STATISTIC = "showStatistic";
    /**策略模式的token(只存储到天)*/
    public static final String AUDIO_TOKEN = "audioToken";

    /** 公司列表 */
    public static final String COMPANY_LIST = "companyList";
    /** 上次查询获得的组织机构时间 */
    public static final String ORG_QUERY_TIME = "orgQueryTime";
    /** 上次查询获得的用户个人时间 */
    public static final String USER_QUERY_TIME = "userQueryTime";

    /**
     * 记录 token 失效时间，token 先失效标识该字段，便于启动其他应用时，提示 token 已失效
     */
    public static final String TOKEN_EXPIRED = "token_expired";

}
