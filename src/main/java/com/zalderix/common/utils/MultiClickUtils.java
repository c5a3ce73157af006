/*
 * Throttles clicks: isFastClick returns false and records the time once at least
 * FAST_CLICK_DELAY_TIME ms have passed since the last accepted click, otherwise true.
 */
package com.zalderix.common.utils;

import android.content.Context;

/**
 * 多次点击.
 */
public class MultiClickUtils {
    /**
     * Starts at 0, so the first call is never a fast click.
     */
    private static long lastClickTime;
    public static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击的判定为2次点击任务为1second

    public static boolean isFastClick(final Context context) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long diff = currentClickTime - lastClickTime;
        if (diff < 0) diff = -diff;
        if (diff >= FAST_CLICK_DELAY_TIME) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}
