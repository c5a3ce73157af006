// Stand-in for the heaven7 java-base Executors2 (an outside library that no registry serves
// here): executor factories whose threads are daemons.
package com.heaven7.java.base.util.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Executors2 {

    private Executors2() {
    }

    public static ExecutorService newSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Executors2-single");
                t.setDaemon(true);
                return t;
            }
        });
    }
}
