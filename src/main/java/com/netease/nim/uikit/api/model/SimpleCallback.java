package com.netease.nim.uikit.api.model;

/**
 * Result of an asynchronous query of the UI kit (for example a team or its members fetched from
 * the IM service).
 *
 * @param <T> the result type
 */
public interface SimpleCallback<T> {

    /**
     * @param success true when the query succeeded
     * @param result  the result, null on failure
     * @param code    the IM service's response code (200 on success)
     */
    void onResult(boolean success, T result, int code);
}
