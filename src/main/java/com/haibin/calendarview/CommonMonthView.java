/*
 * Lays out a month as a grid of seven columns and mLineCount rows, and hands each cell to subclass
 * hooks. onDraw derives the cell width from the view width minus the side paddings and calls
 * onPreviewHook. It then walks mItems row by row with a running index d. draw turns the row and
 * column into a pixel origin and uses the selection and scheme state to decide which hooks run.
 * The month view show mode decides which days are skipped and where drawing stops.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 这是一个常用类型的月视图。
 */
public abstract class CommonMonthView extends MonthView {

    public CommonMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero rows means nothing is laid out; returning here also keeps mItems.get from running.
        if (mLineCount==0){
            return;
        }
        // Integer division. For a width of 1080 with 20 of padding on each side, each column is
        // 148 and the remainder is left unused.
        mItemWidth = (getWidth() - mDelegate.getCalendarPaddingLeft() - mDelegate.getCalendarPaddingRight()) / 7;
        onPreviewHook();
        int count = mLineCount * 7;
        int d = 0;
        for (int i = 0; i < mLineCount; i++) {
            for (int j = 0; j < 7; j++) {
                Calendar calendar = mItems.get(d);
                // In mode 1, drawing stops once d passes the list size minus the trailing
                // next-month days. Days outside the current month are skipped, and d still
                // advances so it stays aligned with mItems.
                if (mDelegate.getMonthViewShowMode() == 1) {
                    if (d > mItems.size() - mNextDiff) {
                        return;
                    }
                    if (!calendar.isCurrentMonth()) {
                        d++;
                        continue;
                    }
                } else if (mDelegate.getMonthViewShowMode() == 2) {
                    // In mode 2, every cell is drawn, including other-month days, up to mLineCount
                    // times seven.
                    if (d >= count) {
                        return;
                    }
                } else {
                    // In mode 0, other-month days are skipped; any other mode value draws every
                    // day.
                    if (mDelegate.getMonthViewShowMode() == 0 && !calendar.isCurrentMonth()) {
                        d++;
                        continue;
                    }
                }
                draw(canvas, calendar, i, j, d);
                d++;
            }
        }
    }

    /**
     * 绘制单个月视图项
     */
    private void draw(Canvas canvas, Calendar calendar, int i, int j, int d) {
            // The x origin is the column times the cell width plus the left padding; the y origin
            // is the row times the cell height, with no top padding.
            int cx =  (j) * mItemWidth + mDelegate.getCalendarPaddingLeft();
            int cy = i * mItemHeight;
            onLoopStart(cx, cy);
            // Selection is matched by list index, not by date.
            boolean isSelected = d == mCurrentItem;
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawDefScheme = false;
                if (isSelected) {
                    drawDefScheme = onDrawSelected(canvas, calendar, cx, cy, true);
                }
                //未选中，或选中绘制要求继续绘制标记时
                if (drawDefScheme || !isSelected) {
                    // A day's own scheme color is used when it is nonzero; zero means unset and
                    // falls back to the theme color.
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.getSchemeThemeColor());
                    onDrawScheme(canvas, calendar, cx, cy);
                }
            } else {
                if (isSelected) {
                    onDrawSelected(canvas, calendar, cx, cy, false);
                }
            }
            // Text is drawn last, so it sits above the selection and scheme drawing.
            onDrawText(canvas, calendar, cx, cy, hasScheme, isSelected);
    }
}
