package com.zalderix.common.utils;

/**
 * SP常量
 */
public class SharedPrefsConstants {
    // 是否使用话术识别
    public static final String TEXT_TRANS = "text_trans";
    /** 是否语音转文字*/
    public static final String V_T_L = "voice_to_language";

}
