/*
 * Carries a workflow's name, workflowId and approvalId between components as a Parcelable, with
 * setters to fill it and getters to read it.
 */
package com.zalderix.gangxin.agx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A workflow picked for an H5 page: its name, task id and approval instance id.
 */
public class H5Workflow implements Parcelable {
    private String name;
    private String workflowId;
    private String approvalId;

    public H5Workflow() {
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them. Changing only one of the two
     * orders would swap the values.
     */
    protected H5Workflow(Parcel in) {
        name = in.readString();
        workflowId = in.readString();
        approvalId = in.readString();
    }

    /**
     * Parcelable needs this static field named CREATOR to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<H5Workflow> CREATOR = new Creator<H5Workflow>() {
        @Override
        public H5Workflow createFromParcel(Parcel in) {
            return new H5Workflow(in);
        }

        @Override
        public H5Workflow[] newArray(int size) {
            return new H5Workflow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(workflowId);
        dest.writeString(approvalId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }
}
