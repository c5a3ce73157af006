package com.zalderix.gangxin.agx.entity;

/**
 * The user's e-signature: the URL of its image.
 */
public class ResSign {
    private String sign;

    public String getSign() {
        return sign;
    }
}
