/*
 * Holds one weekly or monthly attendance report as returned by the server inside an HttpResult and
 * read by Gson. Each category has a count and, for most, an array of entries. ReportClockActivity
 * copies eight of the counts into group headers and passes the matching arrays unchanged into its
 * child lists. Overtime entries are WorkOverTimeList objects with a date and hours, while the
 * other arrays hold Long values.
 */
package com.zalderix.gangxin.clock;

public class ReportItem {


    /**
     * Most counts are float and are passed to TimeUtil.formateTime for display; locationError,
     * deviceError and reissueClock are int.
     */
    private float attendanceDay;
    private float absenteeism;
    private int locationError;
    /**
     * A null array, which Gson leaves when the key is absent from the response, makes the matching
     * group unopenable in ReportClockActivity.
     */
    private Long[] locationErrorList;
    private int deviceError;
    private Long[] deviceErrorList;
    private int reissueClock;
    private Long[] reissueClockList;
    private float workOvertime;
    private float beLate;
    private Long[] beLateList;
    private float leaveEarly;
    private Long[] leaveEarlyList;
    private float noClock;
    private Long[] noClockList;
    private float outworkAttendanceDay;
    private Long[] outworkAttendanceDayList;

    public Long[] getOutworkAttendanceDayList() {
        return outworkAttendanceDayList;
    }

    public void setOutworkAttendanceDayList(Long[] outworkAttendanceDayList) {
        this.outworkAttendanceDayList = outworkAttendanceDayList;
    }

    public Long[] getReissueClockList() {
        return reissueClockList;
    }

    public void setReissueClockList(Long[] reissueClockList) {
        this.reissueClockList = reissueClockList;
    }

    public float getOutworkAttendanceDay() {
        return outworkAttendanceDay;
    }

    public void setOutworkAttendanceDay(float outworkAttendanceDay) {
        this.outworkAttendanceDay = outworkAttendanceDay;
    }

    public int getReissueClock() {
        return reissueClock;
    }

    public void setReissueClock(int reissueClock) {
        this.reissueClock = reissueClock;
    }

    public float getNoClock() {
        return noClock;
    }

    public void setNoClock(float noClock) {
        this.noClock = noClock;
    }

    public Long[] getNoClockList() {
        return noClockList;
    }

    public void setNoClockList(Long[] noClockList) {
        this.noClockList = noClockList;
    }

    /**
     * This array differs in type from the others, so the overtime group's children are these
     * objects rather than Long values; the activity stores it as an Object[].
     */
    private WorkOverTimeList[] workOvertimeList;

    public WorkOverTimeList[] getWorkOvertimeList() {
        return workOvertimeList;
    }

    public void setWorkOvertimeList(WorkOverTimeList[] workOvertimeList) {
        this.workOvertimeList = workOvertimeList;
    }

    public float getBeLate() {
        return beLate;
    }

    public void setBeLate(float beLate) {
        this.beLate = beLate;
    }

    public Long[] getBeLateList() {
        return beLateList;
    }

    public void setBeLateList(Long[] beLateList) {
        this.beLateList = beLateList;
    }

    public float getLeaveEarly() {
        return leaveEarly;
    }

    public void setLeaveEarly(float leaveEarly) {
        this.leaveEarly = leaveEarly;
    }

    public Long[] getLeaveEarlyList() {
        return leaveEarlyList;
    }

    public void setLeaveEarlyList(Long[] leaveEarlyList) {
        this.leaveEarlyList = leaveEarlyList;
    }

    public float getAttendanceDay() {
        return attendanceDay;
    }

    public void setAttendanceDay(float attendanceDay) {
        this.attendanceDay = attendanceDay;
    }

    public float getAbsenteeism() {
        return absenteeism;
    }

    public void setAbsenteeism(float absenteeism) {
        this.absenteeism = absenteeism;
    }

    public int getLocationError() {
        return locationError;
    }

    public void setLocationError(int locationError) {
        this.locationError = locationError;
    }

    public Long[] getLocationErrorList() {
        return locationErrorList;
    }

    public void setLocationErrorList(Long[] locationErrorList) {
        this.locationErrorList = locationErrorList;
    }

    public int getDeviceError() {
        return deviceError;
    }

    public void setDeviceError(int deviceError) {
        this.deviceError = deviceError;
    }

    public Long[] getDeviceErrorList() {
        return deviceErrorList;
    }

    public void setDeviceErrorList(Long[] deviceErrorList) {
        this.deviceErrorList = deviceErrorList;
    }

    public Long[] getAbsenteeismList() {
        return absenteeismList;
    }

    public void setAbsenteeismList(Long[] absenteeismList) {
        this.absenteeismList = absenteeismList;
    }

    /**
     * Declared after its accessors, which Java allows anywhere in the class body.
     */
    private Long[] absenteeismList;

    private Long[] attendanceDayList;

    public Long[] getAttendanceDayList() {
        return attendanceDayList;
    }

    public void setAttendanceDayList(Long[] attendanceDayList) {
        this.attendanceDayList = attendanceDayList;
    }

    public float getWorkOvertime() {
        return workOvertime;
    }

    public void setWorkOvertime(float workOvertime) {
        this.workOvertime = workOvertime;
    }

    /**
     * One overtime entry, pairing a long recordDate with a float realHour.
     */
    public class WorkOverTimeList {

        private long recordDate;
        private float realHour;

        public long getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(long recordDate) {
            this.recordDate = recordDate;
        }

        public float getRealHour() {
            return realHour;
        }

        public void setRealHour(float realHour) {
            this.realHour = realHour;
        }
    }


}
