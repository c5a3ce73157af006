/*
 * Integer codes for clock-in modes, attendance statuses, location and device errors, record types
 * and punch slots. Several names share one value: LATE and LATER are 2; EARLY, LEAVE_EARY and
 * OUTSIGN are 3; OUTWORK and RESET_CARD are 6; LOCATION_ABNORMAL and DEVICE_ABNORMAL are 2;
 * TYPE_CLOCK and TYPE_LOCAITON are 1. A value alone cannot tell such names apart, and one switch
 * can use only one name per value.
 */
package com.zalderix.gangxin.clock;

public final class ClockInConstant {
    public final static int CLOCK_TIMES_2 = 0;
    public final static int CLOCK_TIMES_4 = 1;

    /**
     * Statuses 1 to 7 are the values ClockKindDetailActivity sends as "status" and turns into a
     * title word.
     */
    public final static int NORMAL = 1;    // 正常
    public final static int LATE = 2;      // 迟到
    public final static int LATER = 2;      // 迟到
    public final static int EARLY = 3;     // 早退
    public final static int LEAVE_EARY = 3;     // 早退
    public final static int NOCLOCK = 4;   // 缺卡
    public final static int ABSENTEEISM = 5;   // 旷工
    public final static int OUTSIGN = 3;   // 外勤
    public final static int OUTWORK = 6;   // 外勤
    public final static int RESET_CARD = 6;   // 重发卡
    public final static int OVERTIME = 7;   // 加班


    /**
     * This shares value 1 with NORMAL, so in ClockKindDetailActivity's switch, status 1 shows the
     * location-error title.
     */
    public final static int LOCATION_EEROR = 1;//位置错误 定位失败
    public final static int LOCATION_ABNORMAL = 2;
    public final static int DEVICE_ABNORMAL = 2;
    public final static int LOCATION_NOT_CORRECT = 4;
    public final static int DEVICE_NOT_CORRECT = 5;

    public final static int ALL_KIND = 0;  // 全部

    public final static int CLOCK_IN_SUCCESS = 1;

    public final static int TYPE_CLOCK = 1;
    public final static int TYPE_WIFI = 2;
    public final static int TYPE_LOCAITON = 1;
    public final static int TYPE_NO_CLOCK = 2;
    public final static int TYPE_VACTION = 3;

    public final static int CLOCK_CANNOT = 6;//不可打卡

    /**
     * Slot codes are not in time order: CLOCK_OUT (3) sits between CLOCK_1_OFF (2) and CLOCK_2_ON
     * (4).
     */
    public final static int CLOCK_NONE = 0;//未打卡
    public final static int CLOCK_1_ON = 1;//上午上班
    public final static int CLOCK_1_OFF = 2;//上午下班
    public final static int CLOCK_2_ON = 4;//下午上班
    public final static int CLOCK_2_OFF = 5;//下午下班
    public final static int CLOCK_OUT = 3;//打卡外出

    public final static int NO_PUNCH = 0;
    public final static int SIGNIN = 1;
    public final static int SIGNOUT = 2;
}
