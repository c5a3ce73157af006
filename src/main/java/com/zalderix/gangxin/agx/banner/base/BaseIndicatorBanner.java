/*
 * Adds a row of dots to the base banner's bottom bar, after the title, and fills the two base
 * hooks. onSourceChanged rebuilds one dot view per item each time setSource runs, and
 * setCurrentIndicator repaints all dots on each page change.
 */
package com.zalderix.gangxin.agx.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A banner with a row of dots beside its title, one a page, the current one marked.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    private static final int COLOR_SELECTED = Color.parseColor("#3491FF");
    private static final int COLOR_UNSELECTED = Color.parseColor("#CCCCCC");

    protected LinearLayout mIndicator;

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the title, which takes the remaining weight, so the dots sit at the end of
        // the row.
        mBottom.addView(mIndicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows or hides the dots. */
    @SuppressWarnings("unchecked")
    public T setIndicatorShow(boolean show) {
        mIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        return (T) this;
    }

    @Override
    protected void onSourceChanged() {
        mIndicator.removeAllViews();
        // Six density-independent pixels, e.g. 18 px at density 3; the same value spaces the dots
        // as a left margin.
        int size = (int) (6 * mDisplayMetrics.density);
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size;
            // New dots have no background, so they stay invisible until setCurrentIndicator paints
            // them; setSource does that only for a non-empty list.
            mIndicator.addView(dot, lp);
        }
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // A fresh drawable is made for each dot on every call; a position outside the dots
            // leaves all of them unselected.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_UNSELECTED);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }
}
