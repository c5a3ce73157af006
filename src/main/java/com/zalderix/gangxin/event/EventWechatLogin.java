package com.zalderix.gangxin.event;

/**
 * The result of a WeChat authorization that the login page waits for: the open id and access token.
 */
public class EventWechatLogin {
    private final String openId;
    private final String accessToken;

    public EventWechatLogin(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
