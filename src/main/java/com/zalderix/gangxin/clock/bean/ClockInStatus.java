/*
 * Carries the device approval flag, the device binding status and the location status as int
 * codes. Two helpers turn the device codes into booleans.
 */
package com.zalderix.gangxin.clock.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取审批状态以及定位状态返回实体
 */

public class ClockInStatus {

    /**
     * 设备申请审批标记，1：设备申请审批中
     */
    private int deviceApproveFlag;

    public int getDeviceApproveFlag() {
        return deviceApproveFlag;
    }

    public void setDeviceApproveFlag(int deviceApproveFlag) {
        this.deviceApproveFlag = deviceApproveFlag;
    }

    /**
     * 审批表单实例ID
     */
    @SerializedName(value = "deviceBusinessDefId")
    private String approvalId;

    /**
     * Gson fills this value from the JSON key deviceBusinessDefId, not from a key named
     * approvalId.
     */
    public String getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    /**
     * 绑定设备信息标识 2：有异常
     */
    private int deviceStatus;
    /**
     * 定位状态
     */

    private int locationStatus;

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    /**
     * True only when deviceStatus is 2; the default 0 and other codes give false.
     */
    public boolean isDeviceException() {
        return deviceStatus == 2;
    }

    /**
     * True only when deviceApproveFlag is 1.
     */
    public boolean isNeedApproval() {
        return deviceApproveFlag == 1;
    }
}
