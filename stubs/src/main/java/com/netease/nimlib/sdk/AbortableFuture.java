// Stand-in for the IM SDK's AbortableFuture: a result that can be given up before it arrives.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
