/*
 * Horizontal LinearLayout that, under an exact width, caps its one ellipsizing TextView so all
 * children fit. It measures every visible child once, adding widths and margins; if there is
 * exactly one ellipsizing TextView, no weighted child and the total overflows, that text's max
 * width is cut by the overflow before the normal measure runs.
 */
package com.zalderix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EllipsizeLayout extends LinearLayout {
    public EllipsizeLayout(Context context) {
        this(context, null);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                // set when there are several ellipsized texts, a weighted child, or nothing to shrink
                boolean skipEllipsize = false;
                TextView ellipsizedText = null;
                int measuredSize = 0;
                int childCount = getChildCount();
                // The loop stops early once skipping is decided.
                for (int i = 0; i < childCount && !skipEllipsize; i++) {
                    View child = getChildAt(i);
                    if (child == null || child.getVisibility() == GONE) {
                        continue;
                    }
                    if (child instanceof TextView) {
                        TextView textView = (TextView) child;
                        if (textView.getEllipsize() != null) {
                            if (ellipsizedText == null) {
                                // Resetting the cap first keeps an earlier cap from shrinking this
                                // measurement.
                                textView.setMaxWidth(Integer.MAX_VALUE);
                                ellipsizedText = textView;
                            } else {
                                skipEllipsize = true;
                            }
                        }
                    }
                    LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // A weighted child shares out leftover space, so the overflow sum would not
                    // hold.
                    skipEllipsize |= params.weight > 0;
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    measuredSize += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                }
                if (ellipsizedText == null || measuredSize == 0) {
                    skipEllipsize = true;
                }

                int parentWidth = MeasureSpec.getSize(widthMeasureSpec)
                        - getPaddingLeft() - getPaddingRight();
                if (!skipEllipsize && measuredSize > parentWidth) {
                    // E.g. 300 px available, children total 360, text measured 150: the overflow
                    // of 60 leaves a cap of 90; an overflow larger than the text clamps to 0.
                    int maxWidth = ellipsizedText.getMeasuredWidth() - (measuredSize - parentWidth);
                    ellipsizedText.setMaxWidth(maxWidth < 0 ? 0 : maxWidth);
                }

            }
        }
        // Always runs last, so the real measure sees the new cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
