// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// the queue of products that a PipeProducer hands out. Adding to a closed pipe throws
// IllegalStateException; taking waits for a product and gives null once the pipe is closed and
// empty.
package com.heaven7.java.pc.producers;

import java.util.ArrayDeque;

public final class Pipe<T> {

    private final ArrayDeque<T> mQueue = new ArrayDeque<>();
    private boolean mClosed;

    public synchronized void addProduct(T product) {
        if (mClosed) {
            throw new IllegalStateException("pipe is closed");
        }
        mQueue.addLast(product);
        notifyAll();
    }

    public synchronized void close() {
        mClosed = true;
        notifyAll();
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public synchronized int size() {
        return mQueue.size();
    }

    synchronized T take() throws InterruptedException {
        while (mQueue.isEmpty() && !mClosed) {
            wait();
        }
        return mQueue.pollFirst();
    }
}
