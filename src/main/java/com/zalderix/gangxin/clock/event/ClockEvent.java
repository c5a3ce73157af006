/*
 * Pairs an int event code with an optional Object payload. The one-argument constructor leaves the
 * payload null.
 */
package com.zalderix.gangxin.clock.event;

public class ClockEvent {
    public static final int REFRESH_DATA = 0;
    public static final int NET_REFRESH = 1;
    public static final int REFRESH_CLOCK_KIND = 2;
    public static final int REFRESH_SERVER_TIME = 3;
    private int event;
    private Object param;

    public ClockEvent(int event) {
        this.event = event;
    }

    public ClockEvent(int event, Object param) {
        this.event = event;
        this.param = param;
    }

    public int getEvent() {
        return event;
    }

    /**
     * Accepts any int, not only the four constants above.
     */
    public void setEvent(int event) {
        this.event = event;
    }

    /**
     * Returns the payload whatever the event code, so callers cast it to the type their event
     * carries.
     */
    public Object getClockKind(){
        return param;
    }

    public void setClockKind(Object clockKind){
        this.param = clockKind;
    }
}
