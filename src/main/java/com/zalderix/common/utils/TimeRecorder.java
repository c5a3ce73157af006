/*
 * Measures elapsed wall-clock milliseconds between recordStart and recordEnd. Every caller of
 * get() shares the same start and end fields, so calls from different places overwrite each
 * other's timing.
 */
package com.zalderix.common.utils;

public final class TimeRecorder {
    private long start;
    private long end;

    public static TimeRecorder get() {
        return Creator.INSTANCE;
    }

    public void recordStart() {
        start = System.currentTimeMillis();
    }

    public void recordEnd() {
        end = System.currentTimeMillis();
    }

    public long getCostTime() {
        return end - start;
    }

    public long getCostAfterEnd() {
        recordEnd();
        return getCostTime();
    }

    /**
     * The holder class defers creating the instance until get() is first called.
     */
    private static class Creator {
        static final TimeRecorder INSTANCE = new TimeRecorder();
    }
}
