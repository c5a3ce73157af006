/*
 * Shows a month calendar in a dialog, opened at the day of the given selectTime, with arrow
 * buttons that page backward and forward. Any selection updates the header text to the selected
 * year and month. A user click also passes that day's value, from TimeUtil.getLongDaytime, to the
 * CalendarOnClick callback and closes the dialog.
 */
package com.zalderix.gangxin.clock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.gangxin.R;
import com.haibin.calendarview.CalendarView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.Calendar;

public class CalendarDialog extends Dialog implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {

    @BindView(R.id.calendar_content)
    TextView mCalendarContent;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.arrow_left)
    ImageView mArrowLeft;
    @BindView(R.id.arrow_right)
    ImageView mArrowRight;
    private CalendarOnClick calendarClick;
    private long selectTime;

    public CalendarDialog(Context context, long selectTime, CalendarOnClick calendarOnClick) {
        super(context);
        // The callback must be non-null, because onCalendarSelect calls it on every click without
        // checking.
        this.calendarClick = calendarOnClick;
        this.selectTime = selectTime;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_dialog);
        ButterKnife.bind(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, while the calendar view takes a one-based month, hence
        // month + 1. For example, a selectTime in March gives MONTH 2 and scrolls to month 3.
        mCalendarView.scrollToCalendar(year, month + 1, day);
    }

    @OnClick({R.id.arrow_left, R.id.arrow_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_left:
                mCalendarView.scrollToPre();
                break;
            case R.id.arrow_right:
                mCalendarView.scrollToNext();
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mCalendarContent.setText(TimeUtil.getDateTimeString(calendar.getTimeInMillis(), "yyyy年MM月"));
        // A selection with isClick false only refreshes the header. Only a click reports the day
        // and dismisses the dialog.
        if (isClick) {
            calendarClick.calendarClick(TimeUtil.getLongDaytime(calendar.getTimeInMillis()));
            dismiss();
        }
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {

    }

    /**
     * Receives the chosen day exactly as TimeUtil.getLongDaytime returns it for the selected
     * calendar entry.
     */
    public interface CalendarOnClick {
        void calendarClick(long time);
    }
}
