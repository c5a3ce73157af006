// Stand-in for the heaven7 java-base ThreadProxy (an outside library that no registry serves
// here): starts a task on a thread made by the given factory.
package com.heaven7.java.base.util;

import java.util.concurrent.ThreadFactory;

public final class ThreadProxy {

    private final ThreadFactory mFactory;

    private ThreadProxy(ThreadFactory factory) {
        this.mFactory = factory;
    }

    public static ThreadProxy create(ThreadFactory factory) {
        return new ThreadProxy(factory);
    }

    public Thread start(Runnable task) {
        Thread t = mFactory.newThread(task);
        t.start();
        return t;
    }
}
