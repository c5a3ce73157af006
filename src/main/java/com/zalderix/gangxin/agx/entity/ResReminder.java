package com.zalderix.gangxin.agx.entity;

/**
 * An approver to urge: the pending task and the approver's IM account.
 */
public class ResReminder {
    private String taskId;
    private String accid;

    public String getTaskId() {
        return taskId;
    }

    public String getAccid() {
        return accid;
    }
}
