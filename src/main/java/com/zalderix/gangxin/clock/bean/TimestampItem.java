package com.zalderix.gangxin.clock.bean;

import com.zalderix.gangxin.clock.ClockInConstant;

/**
 * A day with clock records in a month (attendance/clock/listClockDate): the day and its status.
 */
public class TimestampItem {
    private long recordDate;
    private int status;

    public long getRecordDate() {
        return recordDate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Whether a day status is normal; any other status marks the day red in the calendar.
     */
    public static boolean isNormal(int status) {
        return status == ClockInConstant.NORMAL;
    }
}
