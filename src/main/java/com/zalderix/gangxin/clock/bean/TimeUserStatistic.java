/*
 * Carries one user's identity strings, attendance-group reference and integer counts of clock-ins
 * and exception types, filled and read only through pass-through accessors. Unlike
 * RealTimeStatistic, it does not implement Serializable.
 */
package com.zalderix.gangxin.clock.bean;

public class TimeUserStatistic {
    /**
     * String fields are null until set, and the setters accept null or empty values without a
     * check.
     */
    private String userId; //用户UUID
    private String username; //用户名称
    private String avatar; //用户头像
    private String postName; //用户岗位

    /**
     * Counts are ints that default to 0; nothing keeps countOfClock consistent with the exception
     * counts below, which are each stored independently.
     */
    private int countOfClock; //打卡次数
    /**
     * Held as an int here, whereas UserStatistic keeps the same category as a float.
     */
    private int askForLeaveWholeDay; //全天请假
    private int beLate; //迟到
    private int leaveEarly; //早退
    private int locationError; //地点异常
    private int outwork; //外勤
    private int noClock; //漏打卡
    private int absenteeism; //旷工

    /**
     * ruleUuid and ruleName are set separately, so nothing guarantees that the stored name belongs
     * to the stored uuid.
     */
    private String ruleUuid; //考勤组uuid
    private String ruleName; //考勤组名称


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

    public int getCountOfClock() {
        return countOfClock;
    }

    /**
     * Stores the value as given, negatives included.
     */
    public void setCountOfClock(int countOfClock) {
        this.countOfClock = countOfClock;
    }

    public int getAskForLeaveWholeDay() {
        return askForLeaveWholeDay;
    }

    public void setAskForLeaveWholeDay(int askForLeaveWholeDay) {
        this.askForLeaveWholeDay = askForLeaveWholeDay;
    }

    public int getBeLate() {
        return beLate;
    }

    public void setBeLate(int beLate) {
        this.beLate = beLate;
    }

    public int getLeaveEarly() {
        return leaveEarly;
    }

    public void setLeaveEarly(int leaveEarly) {
        this.leaveEarly = leaveEarly;
    }

    public int getLocationError() {
        return locationError;
    }

    public void setLocationError(int locationError) {
        this.locationError = locationError;
    }

    public int getOutwork() {
        return outwork;
    }

    public void setOutwork(int outwork) {
        this.outwork = outwork;
    }

    public int getNoClock() {
        return noClock;
    }

    public void setNoClock(int noClock) {
        this.noClock = noClock;
    }

    public int getAbsenteeism() {
        return absenteeism;
    }

    public void setAbsenteeism(int absenteeism) {
        this.absenteeism = absenteeism;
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
}
