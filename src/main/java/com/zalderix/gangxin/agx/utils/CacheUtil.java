package com.zalderix.gangxin.agx.utils;

import android.content.Context;

/**
 * The app's object cache (mini programs, deleted sessions); the same store as the common one.
 */
public class CacheUtil extends com.zalderix.common.utils.CacheUtil {
    private static CacheUtil sInstance;

    private CacheUtil(Context context) {
        super(context);
    }

    public static synchronized CacheUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new CacheUtil(context);
        }
        return sInstance;
    }
}
