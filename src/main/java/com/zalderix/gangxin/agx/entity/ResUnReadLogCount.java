/*
 * Response holding the unread log count, an int that reads 0 when never set.
 */
package com.zalderix.gangxin.agx.entity;

public class ResUnReadLogCount extends ResBase {

    /**
     * notReadCount : 0
     */

    private int notReadCount;

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }
}
