package com.netease.nim.uikit.eventbus;

/**
 * Asks the main screen to open the one-to-one chat with an account and put a text in it.
 */
public class StartMsgEvent {

    private final String contactId;
    private final String msg;

    public StartMsgEvent(String contactId, String msg) {
        this.contactId = contactId;
        this.msg = msg;
    }

    public String getContactId() {
        return contactId;
    }

    public String getMsg() {
        return msg;
    }
}
