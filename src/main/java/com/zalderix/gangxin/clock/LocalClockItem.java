/*
 * A mutable holder for one clock-in slot. It keeps its standard time window as epoch-millisecond
 * timestamps, the recorded clock time, several type codes, display strings and a status bitmask.
 * As a BaseSelector it can serve as an adapter item. The status bits are set with addFlags or
 * setFlags and tested with hasFlag. logTimeRange writes the five window timestamps to the debug
 * log in both raw and formatted form. getTimeStr builds the in or out time label from workOn and
 * the matching time string.
 */
package com.zalderix.gangxin.clock;

import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.heaven7.adapter.BaseSelector;
import com.heaven7.core.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalClockItem extends BaseSelector {

    private static final String TAG = "LocalClockItem";

    /**
     * Each FLAG is a separate bit (1, 2, 4, 8, 16, 32), so several can be held in one int at once.
     * Example: FLAG_ADD_MARK | FLAG_LATE gives 0x11.
     */
    public static final int FLAG_ADD_MARK = 0x1;
    public static final int FLAG_LOCATION_EXCEPTION = 0x1 << 1;
    public static final int FLAG_DEVICE_EXCEPTION = 0x1 << 2;
    public static final int FLAG_CAN_RECLOCK = 0x1 << 3;

    public static final int FLAG_LATE = 0x1 << 4;
    public static final int FLAG_EARLY = 0x1 << 5;


    /**
     * 更新
     */
    public static final byte SUB_TYPE_UPDATE = 1;
    /**
     * 第一次
     */
    public static final byte SUB_TYPE_NORMAL = 2;

    /**
     * 正常上班打卡
     */
    public static final byte SUB_TYPE2_NORMAL = 1;
    /**
     * 再次下班打卡
     */
    public static final byte SUB_TYPE2_CLOCK_AGAIN = 2;
    /**
     * 打卡异常
     */
    public static final byte SUB_TYPE2_CLOCK_EXCEPTION = 4;
    /**
     * 未到打卡日
     */
    public static final byte SUB_TYPE2_NOT_CLOCK = 32;
    /**
     * 迟到
     */
    public static final byte SUB_TYPE2_LATE = 8;
    /**
     * 早退
     */
    public static final byte SUB_TYPE2_EARLY = 16;
    /**
     * 忘记打卡
     */
    public static final int MAIN_TYPE_FORGOT = 1;

    /**
     * 需要打卡
     */
    public static final int MAIN_TYPE_NEED = 2;
    /**
     * 打卡完成
     */
    public static final int MAIN_TYPE_DONE = 3;
    /**
     * 不能打卡
     */
    public static final int MAIN_TYPE_CANNOT = 4;
    /**
     * 迟到
     */
    public static final int MAIN_TYPE_LATE = 5;
    /**
     * 早退
     */
    public static final int MAIN_TYPE_EARLY = 6;
    /**
     * 无数据
     */
    public static final int MAIN_TYPE_NONE = 0;

    private String businessDefId;
    private String mark;
    /**
     * These timestamps are passed to new Date(long) in logTimeRange, so they are read as
     * milliseconds since the epoch.
     */
    private long stdInBeginTime;
    private long stdOutEndTime;
    private long stdInTime;
    private long stdOutTime;
    private long stdClockTime;
    /**
     * 上次打卡的时间
     */
    private long clockedTime;
    /**
     * 记录的类型
     */
    private int currentType;

    /**
     * 上班打卡true，下班打卡false
     */
    private boolean workOn;
    private int clockId;
    private int mainType;
    private ClockInItem.ApprovalInfo approvalInfo;
    /**
     * 是否是更新记录，或者新增的
     */
    private byte subType;
    private byte subType2;
    /**
     * 打卡时间
     */
    private long clockTime;
    /**
     * 记录的类型
     */
    private int type;
    /**
     * 经纬度和手动填写的签到地址
     */
    private String address;

    /**
     * A bitmask of FLAG values. addFlags only adds bits, so clearing one needs setFlags with the
     * new full value.
     */
    private int flags;

    /**
     * Appended to the in or out label by getTimeStr. When null, the label is shown alone.
     */
    private String stdInTimeStr;
    private String stdOutTimeStr;
    private String btnText;
    private String statusText;
    private int currentRawType;


    /**
     * Same as the two-argument form, using this class's TAG.
     */
    public void logTimeRange(SimpleDateFormat sf) {
        logTimeRange(sf, TAG);
    }

    /**
     * Logs each of the five window times at debug level as raw milliseconds and as text formatted
     * by sf. The output follows sf's own pattern and time zone.
     */
    public void logTimeRange(SimpleDateFormat sf, String LOGTAG) {
        Logger.d(LOGTAG, "logTimeRange", "in begin: " + getStdInBeginTime() + ", " + sf.format(new Date(getStdInBeginTime())));
        Logger.d(LOGTAG, "logTimeRange", "out end: " + getStdOutEndTime() + ", " + sf.format(new Date(getStdOutEndTime())));
        Logger.d(LOGTAG, "logTimeRange", "std In: " + getStdInTime() + ", " + sf.format(new Date(getStdInTime())));
        Logger.d(LOGTAG, "logTimeRange", "std out : " + getStdOutTime() + ", " + sf.format(new Date(getStdOutTime())));
        Logger.d(LOGTAG, "logTimeRange", "clockTime : " + getStdClockTime() + ", " + sf.format(new Date(getStdClockTime())));
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public long getStdClockTime() {
        return stdClockTime;
    }

    public void setStdClockTime(long stdClockTime) {
        this.stdClockTime = stdClockTime;
    }

    public long getStdInBeginTime() {
        return stdInBeginTime;
    }

    public void setStdInBeginTime(long stdInBeginTime) {
        this.stdInBeginTime = stdInBeginTime;
    }

    public long getStdOutEndTime() {
        return stdOutEndTime;
    }

    public void setStdOutEndTime(long stdOutEndTime) {
        this.stdOutEndTime = stdOutEndTime;
    }

    public long getClockedTime() {
        return clockedTime;
    }

    public void setClockedTime(long clockedTime) {
        this.clockedTime = clockedTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public String getStdInTimeStr() {
        return stdInTimeStr;
    }

    public void setStdInTimeStr(String stdInTimeStr) {
        this.stdInTimeStr = stdInTimeStr;
    }

    public String getStdOutTimeStr() {
        return stdOutTimeStr;
    }

    public void setStdOutTimeStr(String stdOutTimeStr) {
        this.stdOutTimeStr = stdOutTimeStr;
    }

    public long getStdInTime() {
        return stdInTime;
    }

    public void setStdInTime(long stdInTime) {
        this.stdInTime = stdInTime;
    }

    public long getStdOutTime() {
        return stdOutTime;
    }

    public void setStdOutTime(long stdOutTime) {
        this.stdOutTime = stdOutTime;
    }

    public ClockInItem.ApprovalInfo getApprovalInfo() {
        return approvalInfo;
    }

    public void setApprovalInfo(ClockInItem.ApprovalInfo approvalInfo) {
        this.approvalInfo = approvalInfo;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }


    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * ORs the bits in, so adding a flag twice has no further effect.
     */
    public void addFlags(int flag) {
        this.flags |= flag;
    }

    public byte getSubType2() {
        return subType2;
    }

    public void setSubType2(byte subType2) {
        this.subType2 = subType2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Picks the label from workOn and appends the matching time string. Example: workOn true with
     * stdInTimeStr "09:00" gives "上班时间09:00", and with null gives "上班时间".
     */
    public String getTimeStr() {
        if (workOn) {
            if (stdInTimeStr == null) {
                return "上班时间";
            }
            return "上班时间" + stdInTimeStr;
        } else {
            if (stdOutTimeStr == null) {
                return "下班时间";
            }
            return "下班时间" + stdOutTimeStr;
        }
    }

    public boolean isWorkOn() {
        return workOn;
    }

    public void setWorkOn(boolean workOn) {
        this.workOn = workOn;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }


    public byte getSubType() {
        return subType;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public int getCurrentRawType() {
        return currentRawType;
    }

    public void setCurrentRawType(int currentRawType) {
        this.currentRawType = currentRawType;
    }

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Delegates to ClockInItem.getRawType, passing this item's type along with dakaYield.
     */
    public int getRawType(int dakaYield) {
        return ClockInItem.getRawType(type, dakaYield);
    }

    public String getBusinessDefId() {
        return businessDefId;
    }

    public void setBusinessDefId(String businessDefId) {
        this.businessDefId = businessDefId;
    }

    /**
     * True only when every bit of flag is set. hasFlag(FLAG_LATE | FLAG_EARLY) needs both bits,
     * and hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }
}
