/*
 * Carries an audio or video call state change over the event bus: the account, an integer state
 * code and the call id, each readable and replaceable through accessors.
 */
package com.netease.nim.uikit.eventbus;

/**
 * eventbs 接收 音视频通话状态EVENT_STATE
 */
public class EventAVchatState {
    private long eventCallId;
    private String eventAccount;
    private int eventState;

    /**
     * Arguments come in the order account, state, call id, which is not the field order.
     */
    public EventAVchatState(String eventAccount, int eventState, long eventCallId) {
        this.eventAccount = eventAccount;
        this.eventState = eventState;
        this.eventCallId = eventCallId;
    }

    public long getEventCallId() {
        return eventCallId;
    }

    public void setEventCallId(long eventCallId) {
        this.eventCallId = eventCallId;
    }

    public String getEventAccount() {
        return eventAccount;
    }

    public void setEventAccount(String eventAccount) {
        this.eventAccount = eventAccount;
    }

    public int getEventState() {
        return eventState;
    }

    public void setEventState(int eventState) {
        this.eventState = eventState;
    }
}
