// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// where a pipeline's steps run.
package com.heaven7.java.pc;

public interface Scheduler {

    Worker newWorker();

    interface Worker {
        void schedule(Runnable task);
    }
}
