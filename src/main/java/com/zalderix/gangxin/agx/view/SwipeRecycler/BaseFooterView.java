/*
 * Provides an abstract frame-layout base for list footers that must also implement
 * FooterViewListener; its three constructors only pass their arguments to FrameLayout, leaving all
 * footer behaviour to subclasses.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseFooterView extends FrameLayout implements FooterViewListener {
    public BaseFooterView(Context context) {
        super(context);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
