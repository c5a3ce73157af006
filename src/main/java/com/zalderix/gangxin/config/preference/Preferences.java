/*
 * Stores and reads the IM account and token as two string preferences on the application instance.
 * A save replaces the earlier value under the same key.
 */
package com.zalderix.gangxin.config.preference;

import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;

/**
 * The saved IM login (account and token) that a later start logs in with again.
 */
public class Preferences {
    /**
     * Renaming either key makes values already saved under the old key unreadable, and the next
     * start finds no login.
     */
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        SharedPrefsUtil.setStringPreference(GXApplication.getInstance(), KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return SharedPrefsUtil.getStringPreference(GXApplication.getInstance(), KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        SharedPrefsUtil.setStringPreference(GXApplication.getInstance(), KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return SharedPrefsUtil.getStringPreference(GXApplication.getInstance(), KEY_USER_TOKEN);
    }
}
