package com.zalderix.common.utils;

import android.widget.TextView;

import com.heaven7.android.util2.GradientHelper;

public final class UIUtils {
    /**
     * Set up the TextView's TextColor with border
     * @param tv the TextView
     * @param color the color
     */
    public static void applyTextColorWithBorder(TextView tv, int color) {
        tv.setTextColor(color);
        // The border is 1 wide and drawn in the text colour.
        GradientHelper helper = new GradientHelper(tv, null);
        helper.setStroke(1, color);
        helper.apply();
    }
}
