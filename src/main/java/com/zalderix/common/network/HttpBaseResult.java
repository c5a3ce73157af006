package com.zalderix.common.network;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON envelope of every answer: {"code": int, "message": String, "data": ...}. The codes it is
 * judged by are set with initCode from the platform's PlatformCode before isSuccess or isAccess
 * is read.
 */
public class HttpBaseResult {
    @SerializedName("code")
    private int code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String msg;

    private transient int successCode;
    private transient int noTokenCode;
    private transient int errorTokenCode;

    public void initCode(int success, int noToken, int errorToken) {
        this.successCode = success;
        this.noTokenCode = noToken;
        this.errorTokenCode = errorToken;
    }

    public boolean isSuccess() {
        return code == successCode;
    }

    /**
     * false when the token was missing or is no longer valid: the user must log in again.
     */
    public boolean isAccess() {
        return code != noTokenCode && code != errorTokenCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
