// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// a producer fed through its pipe. One pipeline at a time draws from it.
package com.heaven7.java.pc.producers;

import java.util.concurrent.atomic.AtomicBoolean;

public class PipeProducer<T> {

    private final Pipe<T> mPipe = new Pipe<>();
    private final AtomicBoolean mStarted = new AtomicBoolean();
    private volatile boolean mClosed;

    public Pipe<T> getPipe() {
        return mPipe;
    }

    /** The products added and not yet taken. */
    public int getLeftProductSize() {
        return mPipe.size();
    }

    /** Stops the pipeline: it takes no more products and does not report its end. */
    public void close() {
        mClosed = true;
        mPipe.close();
    }

    public boolean isClosed() {
        return mClosed;
    }

    /** True for the first pipeline that starts on this producer; later ones feed the same pipe. */
    public boolean markStarted() {
        return mStarted.compareAndSet(false, true);
    }

    /** The next product, waiting for one; null when the pipe is closed and empty. */
    public T take() throws InterruptedException {
        return mPipe.take();
    }
}
