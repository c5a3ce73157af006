package com.netease.nim.uikit.common.api.bean;

import java.util.List;

/**
 * Body of "messageRecord/insert/v2": the messages one reader has read, with the read times.
 */
public class MsgRecordReq {

    private String userId;
    private List<MsgRecord> msgRecords;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsgRecords(List<MsgRecord> msgRecords) {
        this.msgRecords = msgRecords;
    }

    public static class MsgRecord {
        /** IM message id. */
        private String mid;
        /** Read time, milliseconds as text. */
        private String time;

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return mid + "@" + time;
        }
    }
}
