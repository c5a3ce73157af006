/*
 * Recolours an image view's current picture with one tint colour and leaves a view with no
 * drawable unchanged.
 */
package com.zalderix.gangxin.common.microprogram;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints the picture of an image view.
 */
public final class TintDrawableHelper {

    private TintDrawableHelper() {
    }

    public static void tintImageView(ImageView view, int color) {
        Drawable d = view.getDrawable();
        if (d == null) {
            return;
        }
        // Mutating first keeps the tint on this view's drawable and off other views that share the
        // same drawable state.
        d = DrawableCompat.wrap(d.mutate());
        DrawableCompat.setTint(d, color);
        view.setImageDrawable(d);
    }
}
