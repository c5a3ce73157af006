// Stand-in for the calendar view library's week bar (com.haibin.calendarview.WeekBar): a row of
// seven weekday labels above the month. A subclass may inflate its own seven TextViews; the bar
// hears which day is selected and which weekday starts the week.
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {

    private static final String[] SUNDAY_FIRST = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Adds plain labels when the bar brought none of its own. */
    void setup(CalendarViewDelegate delegate) {
        if (getChildCount() == 0) {
            for (int i = 0; i < 7; i++) {
                TextView label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setTextColor(delegate.weekTextColor);
                addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        setBackgroundColor(delegate.weekBackground);
        onWeekStartChange(delegate.weekStart);
    }

    /**
     * @param calendar the selected day
     * @param index    the weekday that starts the week (1 Sunday, 2 Monday, 7 Saturday)
     * @param isClick  true when the user tapped the day
     */
    protected void onDateSelected(Calendar calendar, int index, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount() && i < 7; i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setText(SUNDAY_FIRST[(i + weekStart - 1) % 7]);
            }
        }
    }

    /** The column of the day's weekday when weeks start on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }
}
