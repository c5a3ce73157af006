// Stand-in for the calendar view library's month view (com.haibin.calendarview.MonthView): draws
// the days of one month in a grid of seven columns through the subclass's hooks and reports the
// day the user taps. The CalendarView sets the days and the selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    CalendarViewDelegate mDelegate;
    MonthViewPager mMonthViewPager;

    /** The days shown, mLineCount rows of seven, from the week holding day 1. */
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mLineCount;
    /** Days of the next month at the end of mItems. */
    protected int mNextDiff;
    /** Index of the selected day in mItems, -1 for none. */
    protected int mCurrentItem = -1;
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline of a cell's text, from the top of the cell. */
    protected float mTextBaseLine;

    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mOtherMonthTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setup(CalendarViewDelegate delegate, MonthViewPager pager) {
        mDelegate = delegate;
        mMonthViewPager = pager;
        mItemHeight = delegate.calendarItemHeight;
        mSelectedPaint.setColor(delegate.selectedThemeColor);
        mSchemePaint.setColor(delegate.schemeThemeColor);
        mSelectTextPaint.setColor(delegate.selectedTextColor);
        mSelectTextPaint.setTextSize(delegate.dayTextSize);
        mOtherMonthTextPaint.setColor(delegate.otherMonthTextColor);
        mOtherMonthTextPaint.setTextSize(delegate.dayTextSize);
        Paint.FontMetrics fm = mOtherMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
    }

    void setItems(List<Calendar> items, int lineCount, int nextDiff, int currentItem) {
        mItems = items;
        mLineCount = lineCount;
        mNextDiff = nextDiff;
        mCurrentItem = currentItem;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mLineCount * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineCount == 0 || mDelegate == null) {
            return;
        }
        mItemWidth = (getWidth() - mDelegate.getCalendarPaddingLeft() - mDelegate.getCalendarPaddingRight()) / 7;
        onPreviewHook();
        for (int d = 0; d < mItems.size() && d < mLineCount * 7; d++) {
            Calendar calendar = mItems.get(d);
            if (!calendar.isCurrentMonth() && mDelegate.getMonthViewShowMode() != 0) {
                continue;
            }
            int x = (d % 7) * mItemWidth + mDelegate.getCalendarPaddingLeft();
            int y = (d / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean isSelected = d == mCurrentItem;
            boolean hasScheme = calendar.hasScheme();
            if (isSelected) {
                boolean drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme);
                // Unlike the library, which sets the scheme paint's color from the day's scheme
                // color before drawing any mark, this stub draws the selected day's mark with
                // whatever color the paint last held.
                if (hasScheme && drawScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (hasScheme) {
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.getSchemeThemeColor());
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = mItemHeight / 4;
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    return true;
                }
                int index = indexAt(event.getX(), event.getY());
                // Taps on days of the neighbouring months do nothing here; the library selects
                // such a day and turns the pager to its month.
                if (index >= 0 && mItems.get(index).isCurrentMonth() && mMonthViewPager != null) {
                    mMonthViewPager.onDayClicked(mItems.get(index));
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int indexAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || mDelegate == null) {
            return -1;
        }
        int column = (int) ((x - mDelegate.getCalendarPaddingLeft()) / mItemWidth);
        int row = (int) (y / mItemHeight);
        if (column < 0 || column > 6 || row < 0 || row >= mLineCount) {
            return -1;
        }
        int index = row * 7 + column;
        return index < mItems.size() ? index : -1;
    }

    /** Before the days are drawn, with the cell size known. */
    protected void onPreviewHook() {
    }

    protected abstract void onLoopStart(int x, int y);

    /** Draws the selected day's background; true to have its mark drawn too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
