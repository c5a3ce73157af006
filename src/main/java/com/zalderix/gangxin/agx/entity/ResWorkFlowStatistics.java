/*
 * Workflow counters for pending, done, viewed and started instances, each a plain int with a
 * getter and a setter.
 */
package com.zalderix.gangxin.agx.entity;

public class ResWorkFlowStatistics {

    /**
     * pendingNum : 0
     * doneNum : 0
     * viewNum : 0
     * startInstNum : 0
     */

    private int pendingNum;
    private int doneNum;
    private int viewNum;
    private int startInstNum;

    /**
     * Each of the four counts defaults to 0, so a value that was never set reads the same as a
     * real zero.
     */
    public int getPendingNum() {
        return pendingNum;
    }

    public void setPendingNum(int pendingNum) {
        this.pendingNum = pendingNum;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getStartInstNum() {
        return startInstNum;
    }

    public void setStartInstNum(int startInstNum) {
        this.startInstNum = startInstNum;
    }
}
