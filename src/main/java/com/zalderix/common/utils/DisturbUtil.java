/*
 * Stores two boolean switches, downtime (default false) and notifications (default true), in a
 * private SharedPreferences file named after the current user account. The account comes from the
 * application object, so each account keeps its own values.
 */
package com.zalderix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalderix.common.infoprovider.SettingInfoProvidDelegate;

public class DisturbUtil {
    private static final String KEY_DOWNTIME_TOGGLE = "down_time_toggle";
    private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";

    public static boolean getDownTimeToggle(Context context) {
        return getBoolean(KEY_DOWNTIME_TOGGLE, false ,context);
    }

    public static void setDownTimeToggle(boolean bb, Context context) {
        saveBoolean(KEY_DOWNTIME_TOGGLE, bb, context);
    }

    public static void setNotificationToggle(boolean bb, Context context) {
        saveBoolean(KEY_SB_NOTIFY_TOGGLE, bb, context);
    }

    public static boolean getNotificationToggle(Context context) {
        return getBoolean(KEY_SB_NOTIFY_TOGGLE, true, context);
    }

    /**
     * commit writes to disk synchronously and blocks the caller until the write finishes.
     */
    private static void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences mPrefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static boolean getBoolean(String key, boolean defValue, Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * The application context must implement SettingInfoProvidDelegate, otherwise the cast throws
     * ClassCastException.
     */
    private static String getAccount(Context context) {
        return ((SettingInfoProvidDelegate) context.getApplicationContext())
                .getSettingInfoProvider().getUserAccount();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(getAccount(context), Context.MODE_PRIVATE);
    }
}
