/*
 * Holds one app's notice entry as a serializable bean whose six fields each have a plain getter
 * and setter. Nothing checks, converts or derives a value, so whatever a caller sets is returned
 * unchanged, and any field never set stays null or 0.
 */
package com.netease.nim.uikit.business.recent;

import java.io.Serializable;

/** A mini-program's notices as the backend lists them (homepage/appNotice): the app, its latest notice, how many are unread and when it was pushed. */
public class ResAppNotcie implements Serializable {

    private String appId;
    /**
     * The notice's own id, kept apart from appId, which names the app the notice came from.
     */
    private String id;
    /**
     * Java's default leaves this at 0 until it is set, and pushTime likewise.
     */
    private int unReadCount;
    private String content;
    private String appName;
    private long pushTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
}
