package com.zalderix.gangxin.clock.bean;

/**
 * The user's attendance rule as attendance/rule/getUserAttendanceRule gives it: work days and
 * hours, clock addresses with their radius, office Wi-Fi and the reissue-card (补卡) workflow.
 */
public class ClockInRule {
    private String ruleName;
    private NormalTime[] normalTime;
    private Address[] addressList;
    private WifiList[] wifiList;
    /**
     * Workflow of the reissue-card application; empty when the rule allows none.
     */
    private String reissueClockId;

    public String getRuleName() {
        return ruleName;
    }

    public NormalTime[] getNormalTime() {
        return normalTime;
    }

    public Address[] getAddressList() {
        return addressList;
    }

    public WifiList[] getWifiList() {
        return wifiList;
    }

    public String getReissueClockId() {
        return reissueClockId;
    }

    /**
     * Work days (1 = Monday .. 7 = Sunday), their time ranges and the elastic minutes.
     */
    public static class NormalTime {
        private int[] workdays;
        private TimeRang[] timeRange;
        private int elasticityTime;

        public int[] getWorkdays() {
            return workdays;
        }

        public TimeRang[] getTimeRange() {
            return timeRange;
        }

        public int getElasticityTime() {
            return elasticityTime;
        }
    }

    /**
     * One work period, "HH:mm" to "HH:mm".
     */
    public static class TimeRang {
        private String begin;
        private String end;

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }
    }

    /**
     * A clock address and its radius in metres.
     */
    public static class Address {
        private String addressName;
        private long scope;

        public String getAddressName() {
            return addressName;
        }

        public long getScope() {
            return scope;
        }
    }

    public static class WifiList {
        private String ssid;

        public String getSsid() {
            return ssid;
        }
    }
}
