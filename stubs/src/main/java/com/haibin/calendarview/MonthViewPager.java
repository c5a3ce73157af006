// Stand-in for the calendar view library's month pager (com.haibin.calendarview.MonthViewPager):
// holds the month view of the shown month; a sideways fling turns to the next or previous month.
package com.haibin.calendarview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Unlike the library's MonthViewPager, a ViewPager paged by dragging, this stub is a FrameLayout
 * that changes month only on a mostly sideways fling.
 */
public class MonthViewPager extends FrameLayout {

    private final CalendarView calendarView;
    private final GestureDetector flingDetector;

    MonthViewPager(Context context, CalendarView calendarView) {
        super(context);
        this.calendarView = calendarView;
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                if (vx < 0) {
                    MonthViewPager.this.calendarView.scrollToNext();
                } else {
                    MonthViewPager.this.calendarView.scrollToPre();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        flingDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    void onDayClicked(Calendar day) {
        calendarView.select(day.getYear(), day.getMonth(), day.getDay(), true);
    }
}
