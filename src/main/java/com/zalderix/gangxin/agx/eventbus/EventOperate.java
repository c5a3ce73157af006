/*
 * Mutable pair of int values, viewId and safeType, with a getter and setter for each; the
 * no-argument constructor leaves both at 0 until they are set.
 */
package com.zalderix.gangxin.agx.eventbus;

public class EventOperate {

    private int viewId;
    private int safeType;

    public EventOperate() {
    }

    public EventOperate(int viewId, int safeType) {
        this.viewId = viewId;
        this.safeType = safeType;
    }

    public int getSafeType() {
        return safeType;
    }

    public void setSafeType(int safeType) {
        this.safeType = safeType;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
