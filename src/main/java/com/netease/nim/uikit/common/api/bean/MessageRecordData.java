package com.netease.nim.uikit.common.api.bean;

/**
 * One row of "messageRecord/select": how many members have read a message the account sent.
 */
public class MessageRecordData {

    private String messageId;
    private int readCount;
    private int unreadCount;

    public String getMessageId() {
        return messageId;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
