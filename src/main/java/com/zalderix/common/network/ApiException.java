package com.zalderix.common.network;

/**
 * A request that the server answered with a failing code. The message is what the app shows.
 */
public class ApiException extends RuntimeException {
    private final int mErrorCode;

    public ApiException(int code, String msg) {
        super(msg);
        this.mErrorCode = code;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }
}
