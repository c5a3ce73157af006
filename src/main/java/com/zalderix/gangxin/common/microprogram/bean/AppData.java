package com.zalderix.gangxin.common.microprogram.bean;

/**
 * Data a mini-program sends when it asks for the token: its app id.
 */
public class AppData {
    private String appId;

    public String getAppId() {
        return appId;
    }
}
