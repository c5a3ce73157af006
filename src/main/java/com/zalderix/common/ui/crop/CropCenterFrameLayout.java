/*
 * Lays out a view group that gives each child the full size it is offered and stacks all children
 * over one another at its top-left corner. Measuring forces each child's parent-side spec to
 * EXACTLY at this view's spec size, and layout then places every child over the whole bounds.
 */
package com.zalderix.common.ui.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CropCenterFrameLayout extends ViewGroup {


    public CropCenterFrameLayout(Context context) {
        super(context);
    }

    public CropCenterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
    }

    public CropCenterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(attrs);
    }

    private void parseAttrs(AttributeSet attrs) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, so each rectangle starts at 0,0 and spans r
        // - l by b - t, wherever this view sits in its parent.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child receives the identical rectangle covering this view's own bounds, so the
            // children fully overlap.
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();


        // Only the size is read and the mode is dropped, so an AT_MOST 1080 width is passed on as
        // EXACTLY 1080.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // measureChild merges these specs with the child's layout params, so only MATCH_PARENT
            // children are guaranteed exactly this size.
            measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
        // Since maxWidth equals the spec size, resolveSize returns that size for every mode.
        int measuredWidth = resolveSize(maxWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

    }
}
