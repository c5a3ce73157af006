/*
 * Holds one announcement as a serializable bean of seven fields with plain getters and setters. No
 * method here checks, converts or derives a value, so any field never set stays null or 0.
 */
package com.netease.nim.uikit.business.recent;

import java.io.Serializable;

/** The latest company announcement shown at the top of the messages tab; status "1" once read. */
public class ResRecentNotification implements Serializable {

    private String id;
    private String title;
    private String releaseUserName;
    private String postName;
    /**
     * A long, so an announcement without a set time reads as 0.
     */
    private long releaseTime;
    private String icon;
    /**
     * A String, not a number or flag, so a read check has to compare it as text, for example
     * against "1". It stays null until set, which differs from both read and unread.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseUserName() {
        return releaseUserName;
    }

    public void setReleaseUserName(String releaseUserName) {
        this.releaseUserName = releaseUserName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
