package com.zalderix.gangxin.clock;

/**
 * A group row of the weekly/monthly report: the kind (出勤, 迟到, ...), its amount as text and as a
 * number, and the status code that opens it.
 */
public class ReportClockKindItem {
    private String kind;
    private String times;
    private float count;
    private int status;
    private boolean canExpanded = true;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanExpanded() {
        return canExpanded;
    }
}
