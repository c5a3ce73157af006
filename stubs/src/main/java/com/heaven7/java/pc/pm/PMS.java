// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// a pipeline: takes the producer's products one by one on the scheduler, transforms each and
// hands it to the consumer, which runs 'next' to go on; the consumer's onEnd comes once the pipe
// is closed and empty. A second pipeline started on a producer that already runs one does
// nothing: its products go through the running one.
package com.heaven7.java.pc.pm;

import com.heaven7.java.pc.Consumer;
import com.heaven7.java.pc.ProductContext;
import com.heaven7.java.pc.Scheduler;
import com.heaven7.java.pc.Transformer;
import com.heaven7.java.pc.producers.PipeProducer;

public final class PMS<P, R> {

    private final Scheduler.Worker mWorker;
    private final Consumer<R> mConsumer;
    private final PipeProducer<P> mProducer;
    private final Transformer<P, R> mTransformer;
    private int mIndex;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            mWorker.schedule(mStep);
        }
    };

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private PMS(Builder<P, R> b) {
        if (b.scheduler == null || b.consumer == null || b.producer == null || b.transformer == null) {
            throw new IllegalStateException("scheduler, consumer, producer and transformer are all needed");
        }
        this.mWorker = b.scheduler.newWorker();
        this.mConsumer = b.consumer;
        this.mProducer = b.producer;
        this.mTransformer = b.transformer;
    }

    public void start() {
        if (!mProducer.markStarted()) {
            return;
        }
        mWorker.schedule(new Runnable() {
            @Override
            public void run() {
                mConsumer.onStart(mNext);
            }
        });
    }

    private void step() {
        if (mProducer.isClosed()) {
            return;
        }
        P product;
        try {
            product = mProducer.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (mProducer.isClosed()) {
            return;
        }
        if (product == null) {
            mConsumer.onEnd();
            return;
        }
        R result = mTransformer.transform(new ProductContext(mIndex++), product);
        mConsumer.onConsume(result, mNext);
    }

    public static class Builder<P, R> {
        Scheduler scheduler;
        Consumer<R> consumer;
        PipeProducer<P> producer;
        Transformer<P, R> transformer;

        public Builder<P, R> scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder<P, R> consumer(Consumer<R> consumer) {
            this.consumer = consumer;
            return this;
        }

        public Builder<P, R> producer(PipeProducer<P> producer) {
            this.producer = producer;
            return this;
        }

        public Builder<P, R> transformer(Transformer<P, R> transformer) {
            this.transformer = transformer;
            return this;
        }

        public PMS<P, R> build() {
            return new PMS<>(this);
        }
    }
}
