// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// the io scheduler: a shared pool of daemon threads that grows as tasks wait.
package com.heaven7.java.pc.schedulers;

import com.heaven7.java.pc.Scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Schedulers {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pc-io-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private static final Scheduler IO_SCHEDULER = new Scheduler() {
        @Override
        public Worker newWorker() {
            return new Worker() {
                @Override
                public void schedule(Runnable task) {
                    IO.execute(task);
                }
            };
        }
    };

    private Schedulers() {
    }

    public static Scheduler io() {
        return IO_SCHEDULER;
    }
}
