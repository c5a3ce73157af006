/*
 * An immutable holder for a task id, a business instance id, a PDF URL and a signature URL.
 * Instances are made only through Builder and are passed between screens as a Parcelable. The
 * Builder's four fields are copied into the private constructor; any left unset stay null and are
 * written and read back as null strings. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.zalderix.gangxin.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a hand-signing screen needs: the task and approval it signs for, the file to sign and the
 * signature image.
 */
public class ApprovalSignData implements Parcelable {
    private String taskId;
    private String businessInstId;
    private String pdfUrl;
    private String signUrl;

    /**
     * Copies the builder's current values, so later builder calls do not change an object already
     * built.
     */
    private ApprovalSignData(Builder b) {
        taskId = b.taskId;
        businessInstId = b.businessInstId;
        pdfUrl = b.pdfUrl;
        signUrl = b.signUrl;
    }

    /**
     * Reads the fields in writeToParcel's order: taskId, businessInstId, pdfUrl, signUrl.
     */
    protected ApprovalSignData(Parcel in) {
        taskId = in.readString();
        businessInstId = in.readString();
        pdfUrl = in.readString();
        signUrl = in.readString();
    }

    /**
     * Android finds this field by name to rebuild the object from a Parcel.
     */
    public static final Creator<ApprovalSignData> CREATOR = new Creator<ApprovalSignData>() {
        @Override
        public ApprovalSignData createFromParcel(Parcel in) {
            return new ApprovalSignData(in);
        }

        @Override
        public ApprovalSignData[] newArray(int size) {
            return new ApprovalSignData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(businessInstId);
        dest.writeString(pdfUrl);
        dest.writeString(signUrl);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getBusinessInstId() {
        return businessInstId;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public static class Builder {
        private String taskId;
        private String businessInstId;
        private String pdfUrl;
        private String signUrl;

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setBusinessInstId(String businessInstId) {
            this.businessInstId = businessInstId;
            return this;
        }

        public Builder setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
            return this;
        }

        public Builder setSignUrl(String signUrl) {
            this.signUrl = signUrl;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can produce several objects that share
         * values.
         */
        public ApprovalSignData build() {
            return new ApprovalSignData(this);
        }
    }
}
