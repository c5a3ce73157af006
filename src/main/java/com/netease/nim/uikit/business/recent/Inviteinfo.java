/*
 * Holds one invite's integer type and its action id as a plain mutable pair, with no checks on
 * either value.
 */
package com.netease.nim.uikit.business.recent;

public class Inviteinfo {
    private int type;
    private String actionId;

    public void setType(int type) {
        this.type = type;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }

    public int getType() {
        return type;
    }
}
