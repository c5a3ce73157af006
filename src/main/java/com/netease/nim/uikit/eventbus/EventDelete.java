package com.netease.nim.uikit.eventbus;

/**
 * Posted when something shown in the recent list is deleted. Type 1: a team, the param is its id.
 */
public class EventDelete {

    private final int type;
    private final Object param;

    public EventDelete(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }
}
