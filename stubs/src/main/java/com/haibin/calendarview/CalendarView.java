// Stand-in for the calendar view library's CalendarView (com.haibin.calendarview.CalendarView): a
// week bar over one month laid out by the month view class named in the layout (month_view,
// week_bar_view attributes). It starts on today, turns months with scrollToPre/Next or a fling,
// marks the days given to addSchemeDate, and reports the selected day and the month and year
// shown to its listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which keeps no minimum or maximum date; the library calls it
         * when a day outside its set range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final CalendarViewDelegate delegate;
    private final WeekBar weekBar;
    private final MonthViewPager monthViewPager;
    private final MonthView monthView;
    private final Map<Calendar, Calendar> schemes = new HashMap<>();
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        delegate = new CalendarViewDelegate(context, attrs);
        weekBar = (WeekBar) make(delegate.weekBarClass, WeekBar.class, context);
        weekBar.setup(delegate);
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, delegate.weekBarHeight));
        monthViewPager = new MonthViewPager(context, this);
        addView(monthViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthView = (MonthView) make(delegate.monthViewClass, null, context);
        monthView.setup(delegate, monthViewPager);
        monthViewPager.addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        selected = day(curYear, curMonth, curDay);
        layoutMonth();
    }

    /** The view of the class named in the layout, or of the fallback. */
    private static Object make(String className, Class<?> fallback, Context context) {
        try {
            Class<?> type = className != null && !className.isEmpty() ? Class.forName(className) : fallback;
            if (type == null) {
                // Unlike the library, which uses its default month view when month_view is not
                // given, this stub fails here.
                throw new IllegalStateException("CalendarView needs the month_view attribute");
            }
            return type.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + className, e);
        }
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearListener = listener;
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** Shows the day's month and selects the day (month is 1-based). */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        // smoothScroll is ignored: the month is swapped at once, with no animated page turn as in
        // the library's pager.
        select(year, month, day, false);
    }

    public void scrollToPre() {
        turnMonth(-1);
    }

    public void scrollToNext() {
        turnMonth(1);
    }

    /** Marks the day; the mark shows after update(). */
    public void addSchemeDate(Calendar calendar) {
        if (calendar != null) {
            schemes.put(calendar, calendar);
        }
    }

    /** Redraws the shown month with the current marks. */
    public void update() {
        layoutMonth();
    }

    /** In the new month today is selected when it lies there, else day 1. */
    private void turnMonth(int delta) {
        int index = shownYear * 12 + (shownMonth - 1) + delta;
        int year = index / 12;
        int month = index % 12 + 1;
        int day = year == curYear && month == curMonth ? curDay : 1;
        select(year, month, day, false);
    }

    void select(int year, int month, int day, boolean isClick) {
        boolean monthChanged = year != shownYear || month != shownMonth;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        selected = day(year, month, day);
        layoutMonth();
        weekBar.onDateSelected(selected, delegate.weekStart, isClick);
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(year);
        }
        if (monthChanged && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(year, month - 1, day);
        int weekday = j.get(java.util.Calendar.DAY_OF_WEEK);
        c.setWeekend(weekday == java.util.Calendar.SATURDAY || weekday == java.util.Calendar.SUNDAY);
        c.setCurrentMonth(year == shownYear && month == shownMonth);
        c.setCurrentDay(year == curYear && month == curMonth && day == curDay);
        Calendar mark = schemes.get(c);
        if (mark != null) {
            c.setScheme(mark.getScheme() != null ? mark.getScheme() : "");
            c.setSchemeColor(mark.getSchemeColor());
        }
        return c;
    }

    /** Lays out the shown month from the first day of its first week. */
    private void layoutMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int daysInMonth = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int offset = (first.get(java.util.Calendar.DAY_OF_WEEK) - delegate.weekStart + 7) % 7;
        int lines = delegate.monthViewShowMode == 2 ? (offset + daysInMonth + 6) / 7 : 6;
        java.util.Calendar walk = (java.util.Calendar) first.clone();
        walk.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        List<Calendar> items = new ArrayList<>();
        int current = -1;
        for (int i = 0; i < lines * 7; i++) {
            Calendar c = day(walk.get(java.util.Calendar.YEAR), walk.get(java.util.Calendar.MONTH) + 1,
                    walk.get(java.util.Calendar.DAY_OF_MONTH));
            if (c.sameDay(selected)) {
                current = i;
            }
            items.add(c);
            walk.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.setItems(items, lines, lines * 7 - offset - daysInMonth, current);
    }
}
