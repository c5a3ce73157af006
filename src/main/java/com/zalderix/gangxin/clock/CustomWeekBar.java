/*
 * Week-header bar for the calendar view, with one TextView child per weekday column that it
 * inflates into itself from the custom_week_bar layout. When a date is selected, it clears the
 * selected state on the previously marked child and sets it on the child for the new date. When
 * the first day of the week changes, it relabels every child from a Chinese weekday string array,
 * rotated so that column 0 matches the start day.
 */
package com.zalderix.gangxin.clock;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalderix.gangxin.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    /**
     * Index of the child that is currently selected. It starts at 0 and is replaced on every
     * onDateSelected call, so at most one child stays marked.
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        // Passing attachToRoot as true makes the layout's views direct children of this bar, which
        // getChildAt and the TextView casts rely on.
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
    }

    /**
     * 日期选择回调
     *
     * @param calendar   选择日期
     * @param index      周视图位置
     * @param isClick    true：是点击操，false：滑动页面选择
     */
    @Override
    protected void onDateSelected(Calendar calendar, int index, boolean isClick) {
        // The old child is cleared before the new one is set, so when both indexes are equal the
        // child still ends up selected.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int currentIndex = getViewIndexByCalendar(calendar, index);
        getChildAt(currentIndex).setSelected(true);
        mPreSelectedIndex = currentIndex;
    }

    /**
     * 周起始变化回调
     * @param weekStart 周起始
     */
    @Override
    protected void onWeekStartChange(int weekStart) {
        // Every child is cast to TextView, so a child of any other type would throw
        // ClassCastException here.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int index, int weekStart) {
        String[] weeksNumber = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        // 1：周日起始，2：周一起始，其他：周六起始
        if (weekStart == 1) {
            return weeksNumber[index];
        } else if (weekStart == 2) {
            // With a Monday start the array shifts forward by one: index 0 gives weeksNumber[1],
            // and index 6 wraps to weeksNumber[0].
            if (index == 6) {
                return weeksNumber[0];
            } else {
                return weeksNumber[index + 1];
            }
        } else {
            // Any other weekStart shifts the array back by one: index 0 gives weeksNumber[6], and
            // index 1 gives weeksNumber[0].
            if (index == 0) {
                return weeksNumber[6];
            } else {
                return weeksNumber[index - 1];
            }
        }
    }
}
