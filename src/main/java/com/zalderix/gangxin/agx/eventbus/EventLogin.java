package com.zalderix.gangxin.agx.eventbus;

/**
 * The params of the H5 login page's "nativeLogin" event: the IM account and token and the API token.
 */
public class EventLogin {
    private String imAccount;
    private String imToken;
    private String apiToken;

    public String getImAccount() {
        return imAccount;
    }

    public String getImToken() {
        return imToken;
    }

    public String getApiToken() {
        return apiToken;
    }
}
