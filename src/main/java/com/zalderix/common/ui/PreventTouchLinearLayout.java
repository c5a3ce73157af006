/*
 * LinearLayout that reports every touch reaching its own onTouchEvent as consumed, so such touches
 * never fall through to its parents.
 */
package com.zalderix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PreventTouchLinearLayout extends LinearLayout {

    public PreventTouchLinearLayout(Context context) {
        super(context);
    }

    public PreventTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreventTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super still runs, so press and click handling happen, but its result is overridden.
        super.onTouchEvent(event);
        return true;
    }
}
