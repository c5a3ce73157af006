package com.zalderix.common.network;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope with its payload, the "data" member, typed.
 */
public class HttpResult<T> extends HttpBaseResult {
    @SerializedName("data")
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
