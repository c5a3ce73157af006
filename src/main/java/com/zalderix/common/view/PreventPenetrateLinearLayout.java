/*
 * LinearLayout that consumes every touch reaching it, so the touch is not passed on to views
 * beneath it. It can also intercept all events before its children see them, using the flag set by
 * setInterceptAll.
 */
package com.zalderix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 线性布局点击事件不会穿透触发布局后的元素点击事件
 */
public class PreventPenetrateLinearLayout extends LinearLayout {
    public PreventPenetrateLinearLayout(Context context) {
        super(context);
    }

    public PreventPenetrateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreventPenetrateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreventPenetrateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean interceptAll;

    public boolean isInterceptAll() {
        return interceptAll;
    }

    public void setInterceptAll(boolean interceptAll) {
        this.interceptAll = interceptAll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, the whole gesture goes to onTouchEvent below instead of to any child.
        if (interceptAll) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
