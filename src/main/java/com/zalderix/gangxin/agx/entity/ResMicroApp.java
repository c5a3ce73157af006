/*
 * Describes one desktop tile: its app id, label, icon and app URLs, color, an int image value and
 * its badge state.
 */
package com.zalderix.gangxin.agx.entity;

import java.io.Serializable;

/**
 * A mini-program tile of the desktop (listMiniProgram). Serializable: the list is cached as
 * "miniProgram" through CacheUtil.
 */
public class ResMicroApp implements Serializable {

    /**
     * Every field is a String, int or boolean, so default Java serialization covers the whole
     * object.
     */
    private String appId;
    private String label;
    private String iconUrl;
    private String appUrl;
    private String color;
    /**
     * Has only a getter, so it is set only through reflection, such as deserializing.
     */
    private int imgResource;
    /**
     * hasBadge and badgeNum are set separately, and neither setter changes the other.
     */
    private boolean hasBadge;
    private int badgeNum;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getColor() {
        return color;
    }

    public int getImgResource() {
        return imgResource;
    }

    public boolean isHasBadge() {
        return hasBadge;
    }

    public void setHasBadge(boolean hasBadge) {
        this.hasBadge = hasBadge;
    }

    public int getBadgeNum() {
        return badgeNum;
    }

    public void setBadgeNum(int badgeNum) {
        this.badgeNum = badgeNum;
    }
}
