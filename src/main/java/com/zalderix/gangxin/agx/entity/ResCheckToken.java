package com.zalderix.gangxin.agx.entity;

/**
 * The userinfo/checkToken result: whether the saved API token can still be used.
 */
public class ResCheckToken {

    private boolean available;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
