/*
 * Holds one snapshot of attendance statistics: integer counts, a long time value, a float rate and
 * a completion flag, all set and read through pass-through accessors. It implements Serializable,
 * so it can be written with Java serialization. No method computes or cross-checks anything, so
 * the code that fills it decides how the counts relate to each other.
 */
package com.zalderix.gangxin.clock.bean;

import java.io.Serializable;

/**
 * Every field starts at 0, 0f or false until its setter runs, so an instance read before it is
 * filled reports zero in every category and statisticOver as false.
 */
public class RealTimeStatistic implements Serializable {

    /**
     * Stored as a long exactly as passed; whatever unit the caller supplies is kept, since nothing
     * here converts it.
     */
    private long statisticTime;    //统计时间

    private int headcount;  // 考勤人数

    private int askForLeaveWholeDay; // 请假全天

    /**
     * No setter ties haveAttendance to shouldAttendance or headcount, so a caller can store an
     * arrived count larger than the expected one.
     */
    private int haveAttendance; // 实到人数

    private int shouldAttendance; // 应到人数

    private int beLate; //迟到

    private int leaveEarly; // 早退

    private int locationError; // 定位异常

    private int outwork;    // 外勤

    private int allNoClock;  //  全天未打卡

    private int noClock;    // 漏打卡

    private int absenteeism; // 旷工

    /**
     * doNoClock and nodoNoClock are stored independently, and their sum is not forced to match
     * headcount.
     */
    private int doNoClock; // 当前打卡人数

    private int nodoNoClock;// 当前未打卡

    private int workOvertime; // 完成加班

    /**
     * The rate is set from outside; this class never derives it from the counts above.
     */
    private float exceptionRate; //   异常率

    /**
     * A plain flag read by isStatisticOver; within this class only its setter changes it.
     */
    private boolean statisticOver; // 统计结束

    /**
     * Each setter stores its argument as given and accepts negative or out-of-range values without
     * a check.
     */
    public void setStatisticTime(long statisticTime) {
        this.statisticTime = statisticTime;
    }

    public void setHeadcount(int headcount) {
        this.headcount = headcount;
    }

    public void setAskForLeaveWholeDay(int askForLeaveWholeDay) {
        this.askForLeaveWholeDay = askForLeaveWholeDay;
    }

    public void setHaveAttendance(int haveAttendance) {
        this.haveAttendance = haveAttendance;
    }

    public void setShouldAttendance(int shouldAttendance) {
        this.shouldAttendance = shouldAttendance;
    }

    public void setBeLate(int beLate) {
        this.beLate = beLate;
    }

    public void setLeaveEarly(int leaveEarly) {
        this.leaveEarly = leaveEarly;
    }

    public void setLocationError(int locationError) {
        this.locationError = locationError;
    }

    public void setOutwork(int outwork) {
        this.outwork = outwork;
    }

    public void setAllNoClock(int allNoClock) {
        this.allNoClock = allNoClock;
    }

    public void setNoClock(int noClock) {
        this.noClock = noClock;
    }

    public void setAbsenteeism(int absenteeism) {
        this.absenteeism = absenteeism;
    }

    public long getStatisticTime() {
        return statisticTime;
    }

    public int getHeadcount() {
        return headcount;
    }

    public int getAskForLeaveWholeDay() {
        return askForLeaveWholeDay;
    }

    public int getHaveAttendance() {
        return haveAttendance;
    }

    public int getShouldAttendance() {
        return shouldAttendance;
    }

    public int getBeLate() {
        return beLate;
    }

    public int getLeaveEarly() {
        return leaveEarly;
    }

    public int getLocationError() {
        return locationError;
    }

    public int getOutwork() {
        return outwork;
    }

    public int getAllNoClock() {
        return allNoClock;
    }

    public int getNoClock() {
        return noClock;
    }

    public int getAbsenteeism() {
        return absenteeism;
    }

    public int getDoNoClock() {
        return doNoClock;
    }

    public void setDoNoClock(int doNoClock) {
        this.doNoClock = doNoClock;
    }

    public int getNodoNoClock() {
        return nodoNoClock;
    }

    public void setNodoNoClock(int nodoNoClock) {
        this.nodoNoClock = nodoNoClock;
    }

    public int getWorkOvertime() {
        return workOvertime;
    }

    public void setWorkOvertime(int workOvertime) {
        this.workOvertime = workOvertime;
    }

    public float getExceptionRate() {
        return exceptionRate;
    }

    public void setExceptionRate(float exceptionRate) {
        this.exceptionRate = exceptionRate;
    }

    public boolean isStatisticOver() {
        return statisticOver;
    }

    public void setStatisticOver(boolean statisticOver) {
        this.statisticOver = statisticOver;
    }
}
