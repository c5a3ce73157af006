package com.zalderix.gangxin.agx.entity;

import jsc.kit.wheel.base.IWheel;

/**
 * A company of the user (company list, switch company); the active one has isActivited set.
 */
public class ResCompanyDetail implements IWheel {
    private String id;
    private String companyName;
    private boolean isActivited;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isIsActivited() {
        return isActivited;
    }

    @Override
    public String getShowText() {
        return companyName;
    }
}
