/*
 * RelativeLayout that can be switched to take every touch gesture for itself. While the flag set
 * by setInterceptAll is true, onInterceptTouchEvent claims each event so children never receive
 * it. Otherwise the standard RelativeLayout decision applies.
 */
package com.zalderix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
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
        // Returning true takes the rest of the gesture away from the children and sends it to this
        // layout's own onTouchEvent.
        if (interceptAll) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
