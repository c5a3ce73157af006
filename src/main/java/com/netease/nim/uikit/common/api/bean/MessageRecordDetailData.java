package com.netease.nim.uikit.common.api.bean;

import java.util.List;

/**
 * Result of "messageRecord/selectDetail": who has read a message and who has not (IM accounts).
 */
public class MessageRecordDetailData {

    private String messageId;
    private List<String> readAccids;
    private List<String> unreadAccids;

    public String getMessageId() {
        return messageId;
    }

    public List<String> getReadAccids() {
        return readAccids;
    }

    public List<String> getUnreadAccids() {
        return unreadAccids;
    }
}
