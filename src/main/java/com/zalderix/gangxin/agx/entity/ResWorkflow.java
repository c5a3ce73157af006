package com.zalderix.gangxin.agx.entity;

/**
 * A row of the workflow lists: the task, its approval instance, who started it and when.
 * readFlag 0 is unread.
 */
public class ResWorkflow extends ResBase {
    private String id;
    private String businessInstId;
    private int status;
    private int readFlag;
    private String userName;
    private String name;
    private long time;
    private String avatar;
    private String[] importantFields;

    public String getId() {
        return id;
    }

    public String getBusinessInstId() {
        return businessInstId;
    }

    public int getStatus() {
        return status;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public boolean isUnRead() {
        return readFlag == 0;
    }

    public void markAsRead() {
        readFlag = 1;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String[] getImportantFields() {
        return importantFields;
    }
}
