package com.zalderix.gangxin.agx.eventbus;

/**
 * A plain EventBus event: a type (1 = refresh the mini-program list) or a bar code to print.
 */
public class CommonEvent {
    private int type;
    private String barCode;

    public CommonEvent(int type) {
        this.type = type;
    }

    public CommonEvent(String barCode) {
        this.barCode = barCode;
    }

    public int getType() {
        return type;
    }

    public String getBarCode() {
        return barCode;
    }
}
