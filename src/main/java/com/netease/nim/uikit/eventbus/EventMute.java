/*
 * Event-bus message reporting a call's mute state: the call id, whether it is muted, and
 * optionally the account concerned.
 */
package com.netease.nim.uikit.eventbus;

/**
 * eventbs 接收 静音状态EVENT_MUTE
 */
public class EventMute {
    private long eventCallId;
    private boolean eventMute;
    private String eventAccount;

    /**
     * Leaves the call id at 0, mute at false and the account null until the setters fill them.
     */
    public EventMute() {
    }

    /**
     * The account stays null here; use the three-argument form or setEventAccount to set it.
     */
    public EventMute(long eventCallId, boolean eventMute) {
        this.eventCallId = eventCallId;
        this.eventMute = eventMute;
    }

    public EventMute(long eventCallId, boolean eventMute, String eventAccount) {
        this.eventCallId = eventCallId;
        this.eventMute = eventMute;
        this.eventAccount = eventAccount;
    }

    public String getEventAccount() {
        return eventAccount;
    }

    public void setEventAccount(String eventAccount) {
        this.eventAccount = eventAccount;
    }

    public long getEventCallId() {
        return eventCallId;
    }

    public void setEventCallId(long eventCallId) {
        this.eventCallId = eventCallId;
    }

    public boolean isEventMute() {
        return eventMute;
    }

    public void setEventMute(boolean eventMute) {
        this.eventMute = eventMute;
    }
}
