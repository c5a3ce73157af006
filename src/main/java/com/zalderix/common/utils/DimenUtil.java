/*
 * Converts dp by the display density and sp by the scaled density, adding 0.5 before truncating so
 * that positive values round to the nearest pixel: 10.3 dp at density 3 is 30.9, which gives 31
 * px.
 */
package com.zalderix.common.utils;

import android.content.Context;

/**
 * dp and sp to pixels.
 */
public final class DimenUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
