/*
 * Reads the saved time of the last organization or user query from shared preferences, defaulting
 * to 0.
 */
package com.netease.nim.uikit.common.util;

import android.content.Context;

import com.zalderix.common.utils.SharedPrefsUtil;
import com.netease.nim.uikit.common.realm.DBUtils;

public final class LongTimeUtil {
    public static long getOrgTime(Context context) {
        // An absent or empty local organization table forces 0, whatever time is saved;
        // getUserTime does the same for users.
        if (DBUtils.queryAllOrganization() == null || DBUtils.queryAllOrganization().isEmpty()) {
            return 0;
        }
        return SharedPrefsUtil.getLongPreference(context, "orgQueryTime", 0L);
    }

    public static long getUserTime(Context context) {
        if (DBUtils.queryAllUsers() == null || DBUtils.queryAllUsers().isEmpty()) {
            return 0;
        }
        return SharedPrefsUtil.getLongPreference(context, "userQueryTime", 0L);
    }

}
