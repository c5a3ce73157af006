// Part of the IM SDK stand-in (see StandInServer): the future a service call returns. The result is known when
// the call returns; the callback gets it on the main looper, unless the future was aborted first.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/**
 * Holds a fixed code, result or exception; setCallback posts the delivery through Hub, where an
 * exception wins over the code, and abort returns false only once a posted delivery has run.
 */
public final class ResultFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;
    private final Throwable exception;
    private volatile boolean aborted;
    private volatile boolean delivered;

    private ResultFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public static <T> ResultFuture<T> success(T result) {
        return new ResultFuture<>(ResponseCode.RES_SUCCESS, result, null);
    }

    public static <T> ResultFuture<T> failed(int code) {
        return new ResultFuture<>(code, null, null);
    }

    public static <T> ResultFuture<T> exception(Throwable e) {
        return new ResultFuture<>(ResponseCode.RES_EXCEPTION, null, e);
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        Hub.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                delivered = true;
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        if (delivered) {
            return false;
        }
        aborted = true;
        return true;
    }
}
