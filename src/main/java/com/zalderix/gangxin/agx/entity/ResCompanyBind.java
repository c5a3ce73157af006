package com.zalderix.gangxin.agx.entity;

/**
 * The number of companies bound to the user.
 */
public class ResCompanyBind {
    private int total;

    public int getTotal() {
        return total;
    }
}
