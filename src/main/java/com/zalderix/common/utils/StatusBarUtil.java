package com.zalderix.common.utils;

import android.content.Context;

/**
 * Status bar metrics.
 */
public final class StatusBarUtil {

    /**
     * The height of the status bar in pixels, from the framework's dimension (0 when it has none).
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
