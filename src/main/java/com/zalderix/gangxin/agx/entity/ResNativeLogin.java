package com.zalderix.gangxin.agx.entity;

import java.io.Serializable;

/**
 * The saved login: the IM account and token and the API token (cached by DataManager).
 */
public class ResNativeLogin implements Serializable {

    private String imAccount;
    private String imToken;
    private String apiToken;

    public ResNativeLogin(String imAccount, String imToken, String apiToken) {
        this.imAccount = imAccount;
        this.imToken = imToken;
        this.apiToken = apiToken;
    }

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
