package com.zalderix.gangxin.common.microprogram.bean;

/**
 * Data a mini-program sends when it asks for the user's info: the token it holds.
 */
public class TokenData {
    private String token;

    public String getToken() {
        return token;
    }
}
