// Stand-in for the stateful layout (com.gturedi.views.StatefulLayout): a vertical layout whose
// own children are the content; showEmpty swaps them for an "empty" state view and showContent
// brings them back.
package com.gturedi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalderix.gangxin.R;

public class StatefulLayout extends LinearLayout {

    private View stateView;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateView ? GONE : VISIBLE);
        }
    }

    public void showEmpty() {
        if (stateView == null) {
            stateView = LayoutInflater.from(getContext()).inflate(R.layout.stub_stateful_empty, this, false);
            addView(stateView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateView ? VISIBLE : GONE);
        }
    }
}
