/*
 * Models one attendance entry for a day, with nested bean types for the clock rule, punch records,
 * rule addresses, Wi-Fi entries, time periods, display times and approvals. Most members are plain
 * getters and setters. The logic lies in castTypes, which rewrites the item's type and each
 * record's type through castTypeImpl and keeps the previous value in rawType, and in the static
 * getRawType, which maps a cast value back. The case 2 mapping reads clockRule's type, and
 * castRuleTypeIfNeed can set that type to 0, so calling castRuleTypeIfNeed before castTypes
 * changes what a type of 2 becomes. ApprovalInfo and ClockRecords also turn numeric codes into
 * Chinese labels for display.
 */
package com.zalderix.gangxin.clock.bean;

import com.heaven7.adapter.BaseSelector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考勤记录项
 */
public class ClockInItem {

    /**
     * 类型
     */
    private int type;
    /**
     * Holds the type as it was before castTypes remapped it; it stays 0 until castTypes runs, and
     * of carries it over to new items.
     */
    private int rawType;

    /**
     * Sets the shared rule's type to 0 only when a rule exists and the display list holds exactly
     * one entry; a null or empty list, or two or more entries, leave it unchanged. The ClockRule
     * object is changed in place, so every item holding the same rule, including copies made by
     * of, sees the new type, and a later castTypes call then maps a raw type 2 to 2 instead of 5.
     */
    public void castRuleTypeIfNeed(){
        if(getClockRule() != null
                && getClockDisplayTimes() !=null && getClockDisplayTimes().size() == 1){
            //当显示list只有一个时，将规则类型设为0
            getClockRule().setType(0);
        }
    }
    /**
     * Saves type into rawType and replaces type with the cast value, then does the same for each
     * record in clockRecords; a null array is skipped. Each call casts the current value again and
     * overwrites rawType, so running it twice on raw type 4 gives 4→2 first and then 2→2 or 5
     * depending on the rule type, with rawType left at 2.
     */
    public void castTypes(){
        rawType = type;
        type = castTypeImpl(rawType);
        if(clockRecords != null){
            for (ClockRecords records : clockRecords){
                // Records are cast with this item's clockRule, not a rule of their own, so a raw 2
                // ends up the same for the item and all its records.
                records.rawType = records.type;
                records.type = castTypeImpl(records.type);
            }
        }
    }

    /**
     * Maps a raw type code to its cast value: 1, 3 and 6 stay the same, 4 becomes 2, 5 becomes 4,
     * and anything outside 1 to 6 becomes 0.
     */
    private int castTypeImpl(int rawType) {
        switch (rawType){
            case 1:
                return 1;

            case 2:
                // A raw 2 stays 2 only when a rule is present and its type is 0; with a null rule
                // or any other rule type it becomes 5, so rule type 1 gives 5.
                return clockRule != null && clockRule.getType() == 0 ? 2 : 5;

            case 3:
                return 3;

            case 4:
                return 2;

            case 5:
                return 4;

            case 6:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * 打卡规则
     */
    private ClockRule clockRule;
    /**
     * Punch records for this item, remapped by castTypes; of does not copy this array, so a copy
     * made by of returns null from getClockRecords.
     */
    private ClockRecords[] clockRecords;
    /**
     * 服务端时间
     */
    private long serverTime;
    /**
     * 上下班显示时间列表
     */
    private List<DisplayTimeItem> clockDisplayTimes;

    /**
     * 打卡审批信息
     */
    private List<ApprovalInfo> approveInfoList;

    /**
     * 打卡时间显示，HH:mm
     */
    private String clockTime;

    /**
     * 打卡日期，yyyy-MM-dd
     */
    private String clockDate;

    /**
     * 打卡工时
     */
    private String workHours;

    /**
     * 打卡次数,用来区分是否为多次打卡
     */
    private int clockTimes;

    /**
     * 外勤是否打开 0 不需要 1 需要
     */
    private int outwork;

    /**
     * 外勤是否需要照片 0 不需要 1 需要
     */
    private int outworkPhoto;

    /**
     * 上班显示时间，首次上班打卡时间
     */
    private long clockInDisplayDateTime;

    /**
     * 下班显示时间，末次下班打卡时间
     */
    private long clockOutDisplayDateTime;

    /**
     * 打卡时间的毫秒数
     */
    private long clockDateTime;

    /**
     * True only for outwork equal to 1; the default 0 and any other value give false.
     */
    public boolean shouldShowOutwork(){
        return outwork == 1;
    }

    /**
     * Builds a new item from the given one, copying primitives and strings and sharing the same
     * ClockRule, approval list and display list objects, so a change through either item's
     * references, such as castRuleTypeIfNeed on the rule, shows in both. Both type and rawType are
     * copied as they stand, so a copy of an already cast item stays cast; the argument must not be
     * null.
     */
    public static ClockInItem of(ClockInItem item) {
        ClockInItem result = new ClockInItem();
        result.rawType = item.rawType;
        result.type = item.getType();
        result.clockTime = item.getClockTime();
        result.clockDate = item.getClockDate();
        result.clockRule = item.getClockRule();
        result.clockInDisplayDateTime = item.getClockInDisplayDateTime();
        result.clockOutDisplayDateTime = item.getClockOutDisplayDateTime();
        result.clockDateTime = item.getClockDateTime();
        result.outwork = item.getOutwork();
        result.outworkPhoto = item.getOutworkPhoto();
        result.approveInfoList = item.getApproveInfoList();
        result.clockTimes = item.getClockTimes();
        result.workHours = item.getWorkHours();
        result.clockDisplayTimes = item.clockDisplayTimes;
        result.serverTime = item.serverTime;
        return result;
    }

    /**
     * Returns the pre-cast type saved by castTypes or carried over by of, not the current type.
     */
    public int getRawType() {
        return rawType;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<DisplayTimeItem> getClockDisplayTimes() {
        return clockDisplayTimes;
    }

    public void setClockDisplayTimes(List<DisplayTimeItem> clockDisplayTimes) {
        this.clockDisplayTimes = clockDisplayTimes;
    }

    public List<ApprovalInfo> getApproveInfoList() {
        return approveInfoList;
    }

    public void setApproveInfoList(List<ApprovalInfo> approveInfoList) {
        this.approveInfoList = approveInfoList;
    }

    public String getWorkHours() {
        return workHours;
    }

    public void setWorkHours(String workHours) {
        this.workHours = workHours;
    }

    public int getClockTimes() {
        return clockTimes;
    }

    public void setClockTimes(int clockTimes) {
        this.clockTimes = clockTimes;
    }

    public int getOutwork() {
        return outwork;
    }

    public void setOutwork(int outwork) {
        this.outwork = outwork;
    }

    public int getOutworkPhoto() {
        return outworkPhoto;
    }

    public void setOutworkPhoto(int outworkPhoto) {
        this.outworkPhoto = outworkPhoto;
    }

    public long getClockInDisplayDateTime() {
        return clockInDisplayDateTime;
    }

    public void setClockInDisplayDateTime(long clockInDisplayDateTime) {
        this.clockInDisplayDateTime = clockInDisplayDateTime;
    }

    public long getClockOutDisplayDateTime() {
        return clockOutDisplayDateTime;
    }

    public void setClockOutDisplayDateTime(long clockOutDisplayDateTime) {
        this.clockOutDisplayDateTime = clockOutDisplayDateTime;
    }

    public long getClockDateTime() {
        return clockDateTime;
    }

    public void setClockDateTime(long clockDateTime) {
        this.clockDateTime = clockDateTime;
    }

    /**
     * Returns the cast value once castTypes has run, or the server's raw value before; setType
     * stores what it is given without casting.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public String getClockDate() {
        return clockDate;
    }

    public void setClockDate(String clockDate) {
        this.clockDate = clockDate;
    }

    /**
     * Returns the rule object the item holds, so calling setType on it changes how castTypeImpl
     * maps a raw 2.
     */
    public ClockRule getClockRule() {
        return clockRule;
    }

    public void setClockRule(ClockRule clockRule) {
        this.clockRule = clockRule;
    }

    public ClockRecords[] getClockRecords() {
        return clockRecords;
    }

    public void setClockRecords(ClockRecords[] clockRecords) {
        this.clockRecords = clockRecords;
    }

    /**
     * Maps a cast type back to a raw code for the given rule type: 1, 3 and 6 map to themselves, 4
     * to 5, 5 to 2, and 2 to 2 when ruleType is 0 or to 4 otherwise; other values give 0. For
     * instance raw 5 casts to 4 and maps back to 5, and raw 2 under a non-zero rule casts to 5 and
     * maps back to 2. Under rule type 0 both raw 2 and raw 4 cast to 2, and 2 maps back to 2.
     */
    public static int getRawType(int value, int ruleType) {
        switch (value) {
            case 1:
                return 1;

            case 2:
                return ruleType == 0 ? 2 : 4;

            case 3:
                return 3;

            case 4:
                return 5;

            case 5:
                return 2;

            case 6:
                return 6;
        }
        return 0;
    }

    /**
     * Pairs a Wi-Fi network name with a MAC address; ClockRule holds an array of these.
     */
    public static class ClockWifiList {
        private String ssid;
        private String macAddr;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }
    }

    /**
     * 打卡记录
     */
    public static class ClockRecords extends BaseSelector{
        /**
         * 类型
         */
        private int type;
        /**
         * Pre-cast type of this record, set by ClockInItem.castTypes or setRawType.
         */
        private int rawType;
        /**
         * 0 表示补卡申请 1 发起补卡
         */
        private int afreshFlag;
        /**
         * 考勤状况
         */
        private String statusLabel;

        /**
         * 打卡id
         */
        private int clockId;
        /**
         * 打卡照片
         */
        private String photo;
        /**
         * 考勤状态列表 1、正常 2、迟到 3、早退 4、位置异常 5、设备异常 6、补卡
         */
        private List<Integer> statusList;

        /**
         * 打卡状态，1正常，2迟到，3早退，4位置异常，5设备异常，6补卡
         */
        private int status;

        /**
         * 打卡时间的毫秒数
         */
        private long clockDateTime;

        /**
         * 备注
         */
        private String remark;

        /**
         * 打卡地址
         */
        private String clockAddress;

        /**
         * wifi Name
         */
        private String clockWifiSsid;

        /**
         * mac地址
         */
        private String clockWifiMac;

        /**
         * 打卡经度
         */
        private String clockLon;
        /**
         * 打卡纬度
         */
        private String clockLat;

        /**
         * 0=未获取;1=Wi-Fi;2=北斗

         */
        private int locationMethod;

        /**
         * 打卡时间
         */
        private long signTime;

        private boolean isShowRestCard = false; //是否显示补卡状态

        private String stdTimeStr; //标准的打卡时间

        public String getStdTimeStr() {
            return stdTimeStr;
        }

        public void setStdTimeStr(String stdTimeStr) {
            this.stdTimeStr = stdTimeStr;
        }

        public int getRawType() {
            return rawType;
        }

        public void setRawType(int rawType) {
            this.rawType = rawType;
        }

        public boolean isShowRestCard() {
            return isShowRestCard;
        }

        public void setShowRestCard(boolean showRestCard) {
            isShowRestCard = showRestCard;
        }

        public int getAfreshFlag() {
            return afreshFlag;
        }

        public void setAfreshFlag(int afreshFlag) {
            this.afreshFlag = afreshFlag;
        }

        public long getClockDateTime() {
            return clockDateTime;
        }

        public void setClockDateTime(long clockDateTime) {
            this.clockDateTime = clockDateTime;
        }

        public String getClockAddress() {
            return clockAddress;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setClockAddress(String clockAddress) {
            this.clockAddress = clockAddress;
        }

        public String getClockLon() {
            return clockLon;
        }

        public void setClockLon(String clockLon) {
            this.clockLon = clockLon;
        }

        public String getClockLat() {
            return clockLat;
        }

        public void setClockLat(String clockLat) {
            this.clockLat = clockLat;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStatusLabel() {
            return statusLabel;
        }

        public void setStatusLabel(String statusLabel) {
            this.statusLabel = statusLabel;
        }

        public int getClockId() {
            return clockId;
        }

        public void setClockId(int clockId) {
            this.clockId = clockId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public List<Integer> getStatusList() {
            return statusList;
        }

        public void setStatusList(List<Integer> statusList) {
            this.statusList = statusList;
        }

        public String getClockWifiSsid() {
            return clockWifiSsid;
        }

        public void setClockWifiSsid(String clockWifiSsid) {
            this.clockWifiSsid = clockWifiSsid;
        }

        public String getClockWifiMac() {
            return clockWifiMac;
        }

        public void setClockWifiMac(String clockWifiMac) {
            this.clockWifiMac = clockWifiMac;
        }

        public int getLocationMethod() {
            return locationMethod;
        }

        public void setLocationMethod(int locationMethod) {
            this.locationMethod = locationMethod;
        }

        public long getSignTime() {
            return signTime;
        }

        public void setSignTime(long signTime) {
            this.signTime = signTime;
        }

        /**
         * True only when afreshFlag is 1; the default 0 and any other value give false.
         */
        public boolean isRefresh(){
            return getAfreshFlag() == 1;
        }

        /**
         * Takes the code as an argument instead of reading status, so it can label a code from
         * status or from statusList alike. Codes 1 to 6 give their Chinese label and any other
         * code returns null, so callers that show the result as text must handle null.
         */
        public static String getStateStr(int status){
            String statusStr = null;
            switch (status) {
                case 1:
                    statusStr = "正常";
                    break;
                case 2:
                    statusStr = "迟到";
                    break;
                case 3:
                    statusStr = "早退";
                    break;
                case 4:
                    statusStr = "位置异常";
                    break;
                case 5:
                    statusStr = "设备异常";
                    break;
                case 6:
                    statusStr = "补卡";
                    break;
            }
            return statusStr;
        }
    }

    /*考勤地址*/
    public static class ClcokAddresses {
        /**
         * Identifier of the address entry, kept as a string while ruleId below is an int, unlike
         * ClockRule.ruleId which is a string.
         */
        private String id;
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public int getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public int getModifierId() {
            return modifierId;
        }

        public void setModifierId(int modifierId) {
            this.modifierId = modifierId;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public int getRuleId() {
            return ruleId;
        }

        public void setRuleId(int ruleId) {
            this.ruleId = ruleId;
        }

        private long gmtCreate;
        private long gmtModified;
        private int creatorId;
        private int modifierId;
        private int delFlag;
        private int ruleId;
        /**
         * 地址
         */
        private String address;
        /**
         * 经度
         */
        private String lon;
        /**
         *  纬度
         */
        private String lat;
        /**
         * 考勤范围
         */
        private long scope;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public long getScope() {
            return scope;
        }

        public void setScope(long scope) {
            this.scope = scope;
        }

    }

    /**
     * Attendance rule attached to an item; its type is the value castTypeImpl tests and
     * castRuleTypeIfNeed may reset to 0, and it holds both a single sign-in and sign-out pair and
     * a list of TimeRule periods.
     */
    public static class ClockRule {

        /**
         * Per-period sign-in and sign-out times; null until set.
         */
        private List<TimeRule> signInOutTimes;
        public List<TimeRule> getSignInOutTimes() {
            return signInOutTimes;
        }
        public void setSignInOutTimes(List<TimeRule> signInOutTimes) {
            this.signInOutTimes = signInOutTimes;
        }
        /**
         * 规则类型
         */
        private int type;

        /**
         * Read by ClockInItem.castTypeImpl: 0 keeps a raw type 2 as 2, and any other value turns
         * it into 5.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 规则id
         */
        private String ruleId;
        /**
         * 打卡方式
         */
        private int clockType;
        /**
         * 工作日, [1, 2, 3, 4, 5]
         */
        private int [] workdays;
        /**
         * 上班时间，HH:mm
         */
        private String signInTime;
        /**
         * 下班时间，HH:mm
         */
        private String signOutTime;
        /**
         * 弹性时间，分钟
         */
        private int elasticityTime;

        /**
         * 打卡地址
         */
        private ClcokAddresses[] clockAddresses;

        /**
         * 审批定义id
         */
        private String businessDefId;

        /**
         * 更新时间
         */
        private long updateTime;


        /**
         * 上班打卡时间，毫秒数，当前日期的时间戳精确到分钟
         */
        private long signInDateTime;
        /**
         * 下班打卡时间，毫秒数，当前日期的时间戳精确到分钟
         */
        private long signOutDateTime;
        /**
         * 中午开始时间,毫秒数
         */
        private long noonBeginDateTime;
        /**
         * 中午结束时间,毫秒数
         */
        private long noonEndDateTime;

        /**
         * 规则名称
         */
        private String ruleName;

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        private String [] wifiSsids;

        public int getClockType() {
            return clockType;
        }

        public void setClockType(int clockType) {
            this.clockType = clockType;
        }

        public int[] getWorkdays() {
            return workdays;
        }

        public void setWorkdays(int[] workdays) {
            this.workdays = workdays;
        }

        public String getSignInTime() {
            return signInTime;
        }

        public void setSignInTime(String signInTime) {
            this.signInTime = signInTime;
        }

        public String getSignOutTime() {
            return signOutTime;
        }

        public void setSignOutTime(String signOutTime) {
            this.signOutTime = signOutTime;
        }

        public int getElasticityTime() {
            return elasticityTime;
        }

        public void setElasticityTime(int elasticityTime) {
            this.elasticityTime = elasticityTime;
        }

        public ClcokAddresses[] getClockAddresses() {
            return clockAddresses;
        }

        public void setClockAddresses(ClcokAddresses[] clockAddresses) {
            this.clockAddresses = clockAddresses;
        }

        public String getBusinessDefId() {
            return businessDefId;
        }

        public void setBusinessDefId(String businessDefId) {
            this.businessDefId = businessDefId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public long getSignInDateTime() {
            return signInDateTime;
        }

        public void setSignInDateTime(long signInDateTime) {
            this.signInDateTime = signInDateTime;
        }

        public long getSignOutDateTime() {
            return signOutDateTime;
        }

        public void setSignOutDateTime(long signOutDateTime) {
            this.signOutDateTime = signOutDateTime;
        }

        public long getNoonBeginDateTime() {
            return noonBeginDateTime;
        }

        public void setNoonBeginDateTime(long noonBeginDateTime) {
            this.noonBeginDateTime = noonBeginDateTime;
        }

        public String[] getWifiSsids() {
            return wifiSsids;
        }

        public void setWifiSsids(String[] wifiSsids) {
            this.wifiSsids = wifiSsids;
        }

        public long getNoonEndDateTime() {
            return noonEndDateTime;
        }

        public void setNoonEndDateTime(long noonEndDateTime) {
            this.noonEndDateTime = noonEndDateTime;
        }

        /**
         * Wi-Fi entries as SSID and MAC pairs, held next to the plain SSID array wifiSsids.
         */
        private ClockWifiList[] clockWifiList;

        public ClockWifiList[] getClockWifiList() {
            return clockWifiList;
        }

        public void setClockWifiList(ClockWifiList[] clockWifiList) {
            this.clockWifiList = clockWifiList;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }
    }

    /**
     * One time period of a rule, each boundary held twice, as a millisecond value and as a string;
     * the setters update each form on its own, so nothing here keeps the two in step.
     */
    public static class TimeRule{
        private long beginDateTime;
        private String beginTime;
        private long endDateTime;
        private String endTime;
        private long signInDateTime;
        private String signInTime;
        private long signOutDateTime;
        private String signOutTime;

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public long getBeginDateTime() {
            return beginDateTime;
        }

        public void setBeginDateTime(long beginDateTime) {
            this.beginDateTime = beginDateTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public long getEndDateTime() {
            return endDateTime;
        }

        public void setEndDateTime(long endDateTime) {
            this.endDateTime = endDateTime;
        }

        public String getSignInTime() {
            return signInTime;
        }

        public void setSignInTime(String signInTime) {
            this.signInTime = signInTime;
        }

        public long getSignInDateTime() {
            return signInDateTime;
        }

        public void setSignInDateTime(long signInDateTime) {
            this.signInDateTime = signInDateTime;
        }

        public String getSignOutTime() {
            return signOutTime;
        }

        public void setSignOutTime(String signOutTime) {
            this.signOutTime = signOutTime;
        }

        public long getSignOutDateTime() {
            return signOutDateTime;
        }

        public void setSignOutDateTime(long signOutDateTime) {
            this.signOutDateTime = signOutDateTime;
        }
    }



    /**
     * One pair of clock-in and clock-out display times; castRuleTypeIfNeed counts how many of
     * these the item holds.
     */
    public static class DisplayTimeItem{

        /**
         * 上班显示时间
         */
        private String clockInDisplayTime;
        /**
         * Millisecond form of clockInDisplayTime; it is set apart from the string form.
         */
        private long clockInDisplayDateTime;

        /**
         * 下班显示时间
         */
        private long clockOutDisplayDateTime;
        private String clockOutDisplayTime;

        public String getClockInDisplayTime() {
            return clockInDisplayTime;
        }

        public void setClockInDisplayTime(String clockInDisplayTime) {
            this.clockInDisplayTime = clockInDisplayTime;
        }

        public long getClockInDisplayDateTime() {
            return clockInDisplayDateTime;
        }

        public void setClockInDisplayDateTime(long clockInDisplayDateTime) {
            this.clockInDisplayDateTime = clockInDisplayDateTime;
        }

        public long getClockOutDisplayDateTime() {
            return clockOutDisplayDateTime;
        }

        public void setClockOutDisplayDateTime(long clockOutDisplayDateTime) {
            this.clockOutDisplayDateTime = clockOutDisplayDateTime;
        }

        public String getClockOutDisplayTime() {
            return clockOutDisplayTime;
        }

        public void setClockOutDisplayTime(String clockOutDisplayTime) {
            this.clockOutDisplayTime = clockOutDisplayTime;
        }
    }

    /**
     * 审批信息
     */
    public static class ApprovalInfo extends BaseSelector{
        /**
         * 考勤审批类型 0无审批信息，1加班，2请假，3调休，4出差，5时间调整，6补卡
         */
        private int approveType;
        /**
         * 审批实例id
         */
        private String businessInstId;

        /**
         * 展示开始时间
         */
        private long showApproveBeginTime;
        /**
         * 展示结束时间
         */
        private long showApproveEndTime;

        public int getApproveType() {
            return approveType;
        }

        public void setApproveType(int approveType) {
            this.approveType = approveType;
        }

        public String getBusinessInstId() {
            return businessInstId;
        }

        public void setBusinessInstId(String businessInstId) {
            this.businessInstId = businessInstId;
        }

        /**
         * Formats both times with the caller's SimpleDateFormat before choosing: a begin of 0
         * returns only the end text, a non-zero begin with an end of 0 returns only the begin
         * text, and two non-zero times return begin, a dash and end. With pattern HH:mm, a begin
         * at 09:00 and an end at 18:00 give 09:00-18:00. The sdf argument must not be null, and
         * since SimpleDateFormat is not thread-safe one instance should not be used by several
         * threads at once.
         */
        public String getTimeStr(SimpleDateFormat sdf) {
            String str1 = sdf.format(new Date(getShowApproveBeginTime()));
            String str2 = sdf.format(new Date(getShowApproveEndTime()));
            if (getShowApproveBeginTime() == 0) {
                str1 = str2;
            } else if (getShowApproveEndTime() != 0) {
                str1 += "-" + str2;
            }
            return str1;
        }

        /**
         * A value of 0 makes getTimeStr show only the end time.
         */
        public long getShowApproveBeginTime() {
            return showApproveBeginTime;
        }

        public void setShowApproveBeginTime(long showApproveBeginTime) {
            this.showApproveBeginTime = showApproveBeginTime;
        }

        /**
         * A value of 0 with a non-zero begin makes getTimeStr show only the begin time.
         */
        public long getShowApproveEndTime() {
            return showApproveEndTime;
        }

        public void setShowApproveEndTime(long showApproveEndTime) {
            this.showApproveEndTime = showApproveEndTime;
        }

        /**
         * Maps approveType 0 to 6 to its label; any other value returns an empty string, unlike
         * ClockRecords.getStateStr, which returns null for unknown codes.
         */
        public String getApprovalTypeStr() {
            String descripte = "";
            switch (approveType) {
                case 0:
                    descripte = "无审批信息";
                    break;
                case 1:
                    descripte = "加班";
                    break;
                case 2:
                    descripte = "请假";
                    break;
                case 3:
                    descripte = "调休";
                    break;
                case 4:
                    descripte = "出差";
                    break;
                case 5:
                    descripte = "时间调整";
                    break;
                case 6:
                    descripte = "补卡";
                    break;
            }

            return descripte;
        }
    }
}
