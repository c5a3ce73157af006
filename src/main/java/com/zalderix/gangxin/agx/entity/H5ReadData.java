package com.zalderix.gangxin.agx.entity;

/**
 * Params of the page's "checkPermission" event.
 */
public class H5ReadData {
    private String permissionType;

    public String getPermissionType() {
        return permissionType;
    }
}
