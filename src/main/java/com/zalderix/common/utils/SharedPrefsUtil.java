/*
 * Typed accessors over one private preferences file. The file is opened through the application
 * context, so any Context, including a short-lived Activity, gives the same file. Setters use
 * apply, so a new value can be read from memory at once while the disk write happens in the
 * background.
 */
package com.zalderix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default preferences ("gx_prefs") by key.
 */
public final class SharedPrefsUtil {

    private static final String NAME = "gx_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Like every getter here, this returns the default only when the key is absent; a key stored
     * under another type throws ClassCastException.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntegerPreference(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getStringPreference(Context context, String key) {
        return getStringPreference(context, key, null);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // Storing null removes the key, so a later read returns the default.
        prefs(context).edit().putString(key, value).apply();
    }
}
