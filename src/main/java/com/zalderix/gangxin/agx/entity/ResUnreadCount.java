package com.zalderix.gangxin.agx.entity;

/**
 * The workflow/task/pending/myNoReadCount result: the number of unread pending tasks.
 */
public class ResUnreadCount {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
