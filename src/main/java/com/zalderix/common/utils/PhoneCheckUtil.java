/*
 * Checks phone number strings against fixed regular expressions for mainland China and Hong Kong
 * formats, plus a looser length-and-prefix test.
 */
package com.zalderix.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 通过正则表达式对手机号进行判断
 */

public class PhoneCheckUtil {


    /**
     * result : true 合法，false 非法
     */
    public static boolean isPhoneLegal(String str) throws PatternSyntaxException {

        return PhoneCheckUtil.isChinaPhoneLegal(str)
                || PhoneCheckUtil.isHKPhoneLegal(str);
    }


    /**
     * description: 判断是否为有效的中国大陆手机号码
     * result : true 合法，false 非法
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Eleven digits starting with 1, such as 12345678901; Pattern.matcher throws
        // NullPointerException on null input.
        String regExp = "^((1[0-9]{1})\\d{9})$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * description: 判断是否为有效的香港手机号码
     * result : true 合法，false 非法
     */
    public static boolean isHKPhoneLegal(String str) throws PatternSyntaxException {
        // Exactly eight digits whose first is 5, 6, 8 or 9, such as 51234567.
        String regExp = "^(5|6|8|9)\\d{7}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }


    public static boolean isPhone(String phone) {

        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Checks only length 11 and a leading 1, not that the rest are digits; null and empty
        // return false.
        return 11 == phone.length() && phone.startsWith("1");
    }
}
