// Stand-in for the calendar view library's settings holder
// (com.haibin.calendarview.CalendarViewDelegate): the CalendarView attributes the month views
// and the week bar read.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zalderix.gangxin.R;

final class CalendarViewDelegate {

    String monthViewClass;
    String weekBarClass;
    int monthViewShowMode;
    /** 1 Sunday, 2 Monday, 7 Saturday. */
    int weekStart;
    int calendarItemHeight;
    int calendarPadding;
    int weekBarHeight;
    int dayTextSize;
    int selectedThemeColor;
    int selectedTextColor;
    int schemeThemeColor;
    int otherMonthTextColor;
    int weekTextColor;
    int weekBackground;

    /**
     * Reads only these attributes; the library's delegate also reads others, such as min_year,
     * max_year and select_mode, which this stub does not.
     */
    CalendarViewDelegate(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        monthViewShowMode = a.getInt(R.styleable.CalendarView_month_view_show_mode, 0);
        weekStart = a.getInt(R.styleable.CalendarView_week_start_with, 1);
        calendarItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) (56 * density));
        calendarPadding = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_padding, 0);
        weekBarHeight = a.getDimensionPixelSize(R.styleable.CalendarView_week_bar_height, (int) (40 * density));
        dayTextSize = a.getDimensionPixelSize(R.styleable.CalendarView_day_text_size, (int) (15 * scaled));
        selectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, Color.rgb(0x3F, 0x7F, 0xE8));
        selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, Color.WHITE);
        schemeThemeColor = a.getColor(R.styleable.CalendarView_scheme_theme_color, Color.rgb(0xBF, 0xBF, 0xBF));
        otherMonthTextColor = a.getColor(R.styleable.CalendarView_other_month_text_color, Color.rgb(0x33, 0x33, 0x33));
        weekTextColor = a.getColor(R.styleable.CalendarView_week_text_color, Color.rgb(0x66, 0x66, 0x66));
        weekBackground = a.getColor(R.styleable.CalendarView_week_background, Color.TRANSPARENT);
        a.recycle();
    }

    int getCalendarPaddingLeft() {
        return calendarPadding;
    }

    int getCalendarPaddingRight() {
        return calendarPadding;
    }

    int getMonthViewShowMode() {
        return monthViewShowMode;
    }

    int getSchemeThemeColor() {
        return schemeThemeColor;
    }
}
