/*
 * Event-bus message carrying one flag that tells whether initialization has completed; the flag
 * can be changed after construction.
 */
package com.netease.nim.uikit.eventbus;

/**
 * eventbs 接收 初始化状态EVENT_STATE
 */
public class EventInitState {
    private boolean isInitComplete;

    public EventInitState(boolean initComplete) {
        this.isInitComplete = initComplete;
    }

    public boolean isInitComplete() {
        return isInitComplete;
    }

    public void setInitComplete(boolean initComplete) {
        this.isInitComplete = initComplete;
    }
}
