package com.zalderix.gangxin.agx.entity;

/**
 * Whether the special approval fields may be used, with the message to show when not.
 */
public class ResApprovalValidate {
    private boolean usable;
    private String tipMessage;

    public boolean isUsable() {
        return usable;
    }

    public String getTipMessage() {
        return tipMessage;
    }
}
