package com.zalderix.gangxin.agx.entity;

/**
 * The login result (userinfo/loginWithIm, loginByCodeWithIm, thirdParty/loginBy*WithIm):
 * the API token and the IM account and token.
 */
public class ResToken {

    private String authorizationToken;
    private String accid;
    private String imToken;

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public String getAccid() {
        return accid;
    }

    public String getImToken() {
        return imToken;
    }
}
