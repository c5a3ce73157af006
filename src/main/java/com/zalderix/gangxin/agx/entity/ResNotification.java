package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * One notice as the notice lists and the detail screen show it. status is the receiver's read
 * state (0 unread, 1 read); releaseStatus 2 means the sender recalled it. orgList and memberList
 * are the receivers it was published to.
 */
public class ResNotification extends ResBase {
    private String id;
    private int status;
    private String title;
    private String content;
    private String releaseUserName;
    private long releaseTime;
    private int releaseStatus;
    private int readNumber;
    private int unreadNumber;
    private String icon;
    private String postName;
    private List<ResOrg> orgList;
    private List<ResMember> memberList;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReleaseUserName() {
        return releaseUserName;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public int getReleaseStatus() {
        return releaseStatus;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public String getIcon() {
        return icon;
    }

    public String getPostName() {
        return postName;
    }

    public List<ResOrg> getOrgList() {
        return orgList;
    }

    public List<ResMember> getMemberList() {
        return memberList;
    }
}
