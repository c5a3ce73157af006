/*
 * Holds a user's bound device details and the state of its approval request, and implements
 * Parcelable so Android can pass it between components. writeToParcel writes four strings and one
 * int in a fixed order. The Parcel constructor reads them back in that same order when CREATOR
 * rebuilds an instance.
 */
package com.zalderix.gangxin.clock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备信息
 */
public class DeviceInfoRes implements Parcelable {
    /**
     * 用户Id
     */
    private String userId;

    /**
     * 设备唯一码
     */
    private String deviceCode;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 设备申请审批标记，1：设备申请审批中
     */
    private int deviceApproveFlag;

    /**
     * 审批表单实例ID
     */
    private String deviceBusinessDefId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceApproveFlag() {
        return deviceApproveFlag;
    }

    public void setDeviceApproveFlag(int deviceApproveFlag) {
        this.deviceApproveFlag = deviceApproveFlag;
    }

    public String getDeviceBusinessDefId() {
        return deviceBusinessDefId;
    }

    public void setDeviceBusinessDefId(String deviceBusinessDefId) {
        this.deviceBusinessDefId = deviceBusinessDefId;
    }

    /**
     * True only when deviceApproveFlag is 1, the same test ClockInStatus.isNeedApproval makes.
     */
    public boolean isShowModifyDevice() {
        return deviceApproveFlag == 1;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor exactly; adding or
        // moving a field on one side only shifts every later value.
        dest.writeString(this.userId);
        dest.writeString(this.deviceCode);
        dest.writeString(this.deviceName);
        dest.writeInt(this.deviceApproveFlag);
        dest.writeString(this.deviceBusinessDefId);
    }

    public DeviceInfoRes() {
    }

    protected DeviceInfoRes(Parcel in) {
        this.userId = in.readString();
        this.deviceCode = in.readString();
        this.deviceName = in.readString();
        this.deviceApproveFlag = in.readInt();
        this.deviceBusinessDefId = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DeviceInfoRes> CREATOR = new Parcelable.Creator<DeviceInfoRes>() {
        @Override
        public DeviceInfoRes createFromParcel(Parcel source) {
            return new DeviceInfoRes(source);
        }

        @Override
        public DeviceInfoRes[] newArray(int size) {
            return new DeviceInfoRes[size];
        }
    };
}
