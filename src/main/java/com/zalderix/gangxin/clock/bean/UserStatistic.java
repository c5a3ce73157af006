/*
 * Carries one user's identity, attendance-group reference and float totals for workdays, leave,
 * overtime, attendance days and exception counts, all filled and read through pass-through
 * accessors. Floats let fractional values be kept, for example 0.5 for a half-day leave. No method
 * derives one total from another, and the class does not implement Serializable.
 */
package com.zalderix.gangxin.clock.bean;

public class UserStatistic {
    /**
     * Identity strings are null until set and accept any value.
     */
    private String userId; //用户UUID
    private String username; //用户名称
    private String avatar; //用户头像
    private String postName; //用户岗位

    /**
     * The group is identified three ways, by ruleId, ruleUuid and ruleName, each with its own
     * setter; nothing ties them together, and ruleId defaults to 0.
     */
    private int ruleId;
    private String ruleUuid; //考勤组uuid
    private String ruleName; //考勤组名称

    /**
     * workday, businessTrip and askingForLeave default to 0f, so an unfilled instance reads zero
     * days everywhere.
     */
    private float workday; //工作日
    private float businessTrip; //出差
    private float askingForLeave; //请假
    private float shouldClock; //本月应打卡(天)
    /**
     * workOvertime is stored separately from workDayWorkOvertime and holidayWorkOvertime. With 3.5
     * and 2.0 set on those two, workOvertime still reads 0 unless it is also set to 5.5.
     */
    private float workOvertime; //本月加班(小时)
    private float workDayWorkOvertime; //工作日加班(小时)
    private float holidayWorkOvertime; //假期加班(小时)
    /**
     * attendanceDay is likewise independent of officeAttendanceDay and outworkAttendanceDay, so a
     * caller who changes one must update the others to keep the totals in step.
     */
    private float attendanceDay; //本月出勤天数(天)
    private float officeAttendanceDay; //在岗出勤天数(天)
    private float outworkAttendanceDay; //外勤出勤天数(天)
    private float exceptionDay; //异常天数
    /**
     * Counts that TimeUserStatistic holds as ints are floats here. Copying an int in is an
     * implicit widening, while copying back needs an explicit cast that truncates, turning 2.5
     * into 2.
     */
    private float countOfClock; //打卡次数
    /**
     * Kept apart from askingForLeave, so setting one leaves the other unchanged.
     */
    private float askForLeaveWholeDay; //全天请假
    private float beLate; //迟到
    private float leaveEarly; //早退
    private float noClock; //漏打卡
    private float absenteeism; //旷工
    private float locationError; //地点异常
    private float outwork; //外勤
    /**
     * Neither TimeUserStatistic nor RealTimeStatistic has a counterpart for deviceError.
     */
    private float deviceError; //设备异常


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleUuid() {
        return ruleUuid;
    }

    public void setRuleUuid(String ruleUuid) {
        this.ruleUuid = ruleUuid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public float getWorkday() {
        return workday;
    }

    /**
     * Setters store floats as given, so NaN, negative or infinite values pass through unchecked.
     */
    public void setWorkday(float workday) {
        this.workday = workday;
    }

    public float getBusinessTrip() {
        return businessTrip;
    }

    public void setBusinessTrip(float businessTrip) {
        this.businessTrip = businessTrip;
    }

    public float getAskingForLeave() {
        return askingForLeave;
    }

    public void setAskingForLeave(float askingForLeave) {
        this.askingForLeave = askingForLeave;
    }

    public float getShouldClock() {
        return shouldClock;
    }

    public void setShouldClock(float shouldClock) {
        this.shouldClock = shouldClock;
    }

    public float getWorkOvertime() {
        return workOvertime;
    }

    public void setWorkOvertime(float workOvertime) {
        this.workOvertime = workOvertime;
    }

    public float getWorkDayWorkOvertime() {
        return workDayWorkOvertime;
    }

    public void setWorkDayWorkOvertime(float workDayWorkOvertime) {
        this.workDayWorkOvertime = workDayWorkOvertime;
    }

    public float getHolidayWorkOvertime() {
        return holidayWorkOvertime;
    }

    public void setHolidayWorkOvertime(float holidayWorkOvertime) {
        this.holidayWorkOvertime = holidayWorkOvertime;
    }

    public float getAttendanceDay() {
        return attendanceDay;
    }

    public void setAttendanceDay(float attendanceDay) {
        this.attendanceDay = attendanceDay;
    }

    public float getOfficeAttendanceDay() {
        return officeAttendanceDay;
    }

    public void setOfficeAttendanceDay(float officeAttendanceDay) {
        this.officeAttendanceDay = officeAttendanceDay;
    }

    public float getOutworkAttendanceDay() {
        return outworkAttendanceDay;
    }

    public void setOutworkAttendanceDay(float outworkAttendanceDay) {
        this.outworkAttendanceDay = outworkAttendanceDay;
    }

    public float getExceptionDay() {
        return exceptionDay;
    }

    public void setExceptionDay(float exceptionDay) {
        this.exceptionDay = exceptionDay;
    }

    public float getCountOfClock() {
        return countOfClock;
    }

    public void setCountOfClock(float countOfClock) {
        this.countOfClock = countOfClock;
    }

    public float getAskForLeaveWholeDay() {
        return askForLeaveWholeDay;
    }

    public void setAskForLeaveWholeDay(float askForLeaveWholeDay) {
        this.askForLeaveWholeDay = askForLeaveWholeDay;
    }

    public float getBeLate() {
        return beLate;
    }

    public void setBeLate(float beLate) {
        this.beLate = beLate;
    }

    public float getLeaveEarly() {
        return leaveEarly;
    }

    public void setLeaveEarly(float leaveEarly) {
        this.leaveEarly = leaveEarly;
    }

    public float getNoClock() {
        return noClock;
    }

    public void setNoClock(float noClock) {
        this.noClock = noClock;
    }

    public float getAbsenteeism() {
        return absenteeism;
    }

    public void setAbsenteeism(float absenteeism) {
        this.absenteeism = absenteeism;
    }

    public float getLocationError() {
        return locationError;
    }

    public void setLocationError(float locationError) {
        this.locationError = locationError;
    }

    public float getOutwork() {
        return outwork;
    }

    public void setOutwork(float outwork) {
        this.outwork = outwork;
    }

    public float getDeviceError() {
        return deviceError;
    }

    public void setDeviceError(float deviceError) {
        this.deviceError = deviceError;
    }
}
