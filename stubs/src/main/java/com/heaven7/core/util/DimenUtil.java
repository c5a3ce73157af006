// Stand-in for the heaven7 core-util DimenUtil (an outside library that no registry serves here):
// dp and sp to pixels by the display metrics.
package com.heaven7.core.util;

import android.content.Context;
import android.util.TypedValue;

public final class DimenUtil {

    private DimenUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
