package com.zalderix.gangxin.agx.eventbus;

/**
 * Posted when the answer to a runtime-permission request arrives; true when all were granted.
 */
public class EventPermission {
    private final boolean event;

    public EventPermission(boolean event) {
        this.event = event;
    }

    public boolean isEvent() {
        return event;
    }
}
