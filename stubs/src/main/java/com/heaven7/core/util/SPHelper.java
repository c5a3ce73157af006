// Stand-in for the heaven7 core-util SPHelper (an outside library that no registry serves here):
// string values in the app's default SharedPreferences file.
package com.heaven7.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPHelper {

    private static final String NAME = "heaven7_sp";

    private SPHelper() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }
}
