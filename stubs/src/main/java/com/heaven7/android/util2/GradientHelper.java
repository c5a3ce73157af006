// Stand-in for the heaven7 android util2 library (an outside library that no registry serves here):
// gives a view a GradientDrawable background (the given one, the view's own if it is one, or a
// new clear one) with a stroke.
package com.heaven7.android.util2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class GradientHelper {

    private final View mView;
    private final GradientDrawable mDrawable;

    public GradientHelper(View view, GradientDrawable base) {
        this.mView = view;
        Drawable bg = view.getBackground();
        if (base != null) {
            mDrawable = (GradientDrawable) base.mutate();
        } else if (bg instanceof GradientDrawable) {
            mDrawable = (GradientDrawable) bg.mutate();
        } else {
            mDrawable = new GradientDrawable();
        }
    }

    /** A stroke of the width in dp and the colour. */
    public GradientHelper setStroke(float widthDp, int color) {
        int px = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                mView.getResources().getDisplayMetrics())));
        mDrawable.setStroke(px, color);
        return this;
    }

    public void apply() {
        mView.setBackground(mDrawable);
    }
}
