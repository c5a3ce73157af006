package com.zalderix.gangxin.event;

/**
 * The server time (ms), posted when it is fetched and on each tick after it.
 */
public class TimerEvent {
    private final long time;

    public TimerEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
