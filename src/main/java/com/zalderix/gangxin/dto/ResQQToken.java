package com.zalderix.gangxin.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON that the QQ login returns: open id, access token and its lifetime.
 */
public class ResQQToken {
    private String openid;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private String expiresIn;

    public String getOpenid() {
        return openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
