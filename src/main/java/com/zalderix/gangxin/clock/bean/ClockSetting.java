/*
 * Holds three settings, the initial page and the two automatic clock-in and clock-out switches, as
 * strings with plain getters and setters; nothing here parses or checks their values.
 */
package com.zalderix.gangxin.clock.bean;

/**
 * 记录每次设置的标记
 */
public class ClockSetting {
    /**
     * 进入应用后，是否自动进入考勤
     */
    private String initPage;

    public String getInitPage() {
        return initPage;
    }

    public void setInitPage(String initPage) {
        this.initPage = initPage;
    }

    /**
     * 前往打卡是否自动打卡
     */
    private String autoClockIn;
    /**
     * 下班打卡是否自动打卡
     */
    private String autoClockOut;

    public String getAutoClockIn() {
        return autoClockIn;
    }

    public void setAutoClockIn(String autoClockIn) {
        this.autoClockIn = autoClockIn;
    }

    public String getAutoClockOut() {
        return autoClockOut;
    }

    public void setAutoClockOut(String autoClockOut) {
        this.autoClockOut = autoClockOut;
    }
}
