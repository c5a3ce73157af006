/*
 * Shows a month calendar for picking one day and passes that day's epoch milliseconds to a
 * Callback. onBindData binds the views through ButterKnife and reads the initial time from the
 * arguments. It then registers this object as the calendar's select, month and year listener and
 * scrolls to the initial day. Arrow clicks page through months, month changes rewrite the title,
 * and a clicked day is checked against tomorrow before the dialog closes and reports it.
 */
package com.zalderix.gangxin.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.gangxin.R;
import com.haibin.calendarview.CalendarView;
import com.heaven7.android.common.dialog.SimpleDialogManager;
import com.heaven7.core.util.Toaster;

import java.util.Calendar;

public class SelectDateDialog extends SimpleDialogManager implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {

    /**
     * Must not be null: onCalendarSelect calls it without a check.
     */
    private final Callback mCallback;

    /**
     * Initial time taken from the arguments; the calendar scrolls back to it when a pick is
     * rejected.
     */
    private long mSelectTime;

    @BindView(R.id.tv_select_date)
    TextView mTv_select_date;

    @BindView(R.id.calendarView)
    CalendarView mCalendarView;

    public SelectDateDialog(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_date;
    }

    @Override
    protected int getWidth(Context context, DisplayMetrics displayMetrics) {
        return super.getWidth(context, displayMetrics);
    }

    @Override
    protected int getHeight(Context context, DisplayMetrics displayMetrics) {
        return super.getHeight(context, displayMetrics);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onBindData(Context context, View view, Bundle args) {
        ButterKnife.bind(this, view);
        // Sets the title from the calendar's current year and month; later month changes update it
        // through onMonthChange.
        mTv_select_date.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        // If the key is missing, the initial time is now.
        mSelectTime = args.getLong("AGAR_1", System.currentTimeMillis());
        initCalendarView();
        moveToCalendar(mSelectTime, false);
    }

    private void moveToCalendar(long timeMillis, boolean smoothScroll) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);

        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();

        calendar.setYear(time.get(Calendar.YEAR));
        // java.util.Calendar months start at 0 and the calendar view's start at 1, so March, MONTH
        // 2, becomes 3.
        calendar.setMonth(time.get(Calendar.MONTH) + 1);
        calendar.setDay(time.get(Calendar.DATE));

        mCalendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay(), smoothScroll);
    }

    private void initCalendarView() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);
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

            default:
                break;
        }
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Selections reported with isClick false are ignored.
        if (isClick) {
            Calendar selectedTime = Calendar.getInstance();
            selectedTime.setTimeInMillis(calendar.getTimeInMillis());

            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            // currentTime now holds tomorrow, the latest day that can be picked.
            currentTime.add(Calendar.DAY_OF_MONTH, 1);

            // the selected day must not be later than tomorrow
            boolean isValid = false;
            // Worked case: if today is the 31st of a month, tomorrow is the 1st of the next month.
            // Picking that 1st leaves isValid true, picking the 2nd fails the day test, and any
            // later year never enters this block.
            if (selectedTime.get(Calendar.YEAR) <= currentTime.get(Calendar.YEAR)) {
                isValid = true;

                if (selectedTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                        && selectedTime.get(Calendar.MONTH) > currentTime.get(Calendar.MONTH)) {
                    isValid = false;
                }

                if (selectedTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                        && selectedTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)
                        && selectedTime.get(Calendar.DATE) > currentTime.get(Calendar.DATE)) {
                    isValid = false;
                }
            }

            // A rejected pick scrolls back to the initial day, shows a toast and closes the dialog
            // without calling the callback.
            if (!isValid) {
                moveToCalendar(mSelectTime, false);
                Toaster.show(mCalendarView.getContext(), R.string.msg_select_time_cannot_over_current, Gravity.BOTTOM);
                dismiss();
                return;
            }
            // The dialog is dismissed first, then the callback receives the clicked day's
            // milliseconds.
            dismiss();
            mCallback.onDateSelected(calendar.getTimeInMillis());
        }
    }


    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // The month is shown as the calendar view passes it, with no shift.
        mTv_select_date.setText(year + "年" + month + "月");
    }

    private void setTitleTime(long timeMillis) {
        // Builds the same year-and-month title from epoch milliseconds, adding 1 to the zero-based
        // Calendar month.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH) + 1;
        mTv_select_date.setText(year + "年" + month + "月");
    }

    public interface Callback {
        void onDateSelected(long timeMillis);
    }
}
