// Stand-in for the IM SDK's Observer: the listener that the services' observe* methods register.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
