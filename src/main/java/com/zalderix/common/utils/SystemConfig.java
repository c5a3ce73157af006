package com.zalderix.common.utils;

import android.content.Context;

/**
 * System UI metrics.
 */
public final class SystemConfig {

    /**
     * The height of the system UI above the content, that is the status bar.
     */
    public static int getSystemUIHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
