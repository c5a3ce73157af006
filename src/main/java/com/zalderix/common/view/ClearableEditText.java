/*
 * Keeps an end-side clear icon in step with focus and text. init picks the icon, and both a text
 * watcher and the focus override call updateClearIcon, which swaps only the end drawable in or
 * out. onTouchEvent treats a finger lift inside the icon's strip as a clear.
 */
package com.zalderix.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zalderix.common.R;

/**
 * An EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties it.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // An end drawable given in the layout becomes the clear icon, otherwise the bundled one;
        // index 2 of the relative drawables is the end side.
        mClearDrawable = drawables[2] != null ? drawables[2]
                : ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear_core);
        // Bounds are required because setCompoundDrawablesRelative draws with the drawable's own
        // bounds, not its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Skips calls that come before init has assigned the icon.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            int width = mClearDrawable.getBounds().width();
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The hit strip is the icon width plus the end padding at the end edge. For example, a
            // 400 px field with 20 px end padding and a 48 px icon clears on a lift at x ≥ 332 in
            // LTR, or at x ≤ 68 in RTL.
            boolean onIcon = rtl ? x <= getPaddingEnd() + width
                    : x >= getWidth() - getPaddingEnd() - width;
            if (onIcon) {
                // setText fires the watcher, which hides the icon because the length is now zero.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
