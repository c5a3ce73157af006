/*
 * Holds three lists parsed from the latest-info answer, one for each bean type below. There are no
 * setters or constructors, so every value comes only from reflection-based parsing.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * Latest info of the desktop (homepage/v2/getLatestInfo): approvals, notices and news.
 */
public class ResLastInfo {

    /**
     * Each of the three lists stays null when its field is missing from the answer.
     */
    private List<LatestApproveBean> latestApprove;
    private List<LatestNoticeBean> latestNotice;
    private List<LatestNewsBean> latestNews;

    public List<LatestApproveBean> getLatestApprove() {
        return latestApprove;
    }

    public List<LatestNoticeBean> getLatestNotice() {
        return latestNotice;
    }

    public List<LatestNewsBean> getLatestNews() {
        return latestNews;
    }

    public static class LatestApproveBean {
        private String userName;
        private String name;
        /**
         * The raw long from the answer; no conversion happens here.
         */
        private long time;
        private List<String> importantFields;
        /**
         * An int code, returned as given with no mapping in this class.
         */
        private int status;

        public String getUserName() {
            return userName;
        }

        public String getName() {
            return name;
        }

        public long getTime() {
            return time;
        }

        /**
         * Strings kept in the order of the answer; null when the field is absent.
         */
        public List<String> getImportantFields() {
            return importantFields;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class LatestNoticeBean {
        private String digest;

        public String getDigest() {
            return digest;
        }
    }

    public static class LatestNewsBean {
        private String title;
        /**
         * The raw long from the answer, returned unchanged.
         */
        private long startTime;
        private String categoryName;
        private String image;
        private String linkAddress;

        public String getTitle() {
            return title;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getImage() {
            return image;
        }

        public String getLinkAddress() {
            return linkAddress;
        }
    }
}
