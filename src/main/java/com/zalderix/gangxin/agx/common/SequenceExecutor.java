/*
 * Runs a list of tasks one after another through an asynchronous step supplied by the caller. It
 * collects each result in order and reports either the full result list or the first error.
 * start() takes the next task by incrementing the shared index and hands it to AsyncRun.run() with
 * a Callback. When that callback reports success, it stores the result and calls start() again, so
 * each task begins only after the previous one has called back. An error goes to the error
 * consumer and stops the run. The Builder supplies the tasks, both consumers and an opaque context
 * that is passed to every step.
 */
package com.zalderix.gangxin.agx.common;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SequenceExecutor<T, R> {
    private final List<R> results = new ArrayList<>();
    /**
     * Starts at -1 so that the first start() call moves it to 0, the first task.
     */
    private final AtomicInteger index = new AtomicInteger(-1);
    private List<T> tasks;
    private Consumer<Throwable> error;
    private Consumer<List<R>> success;
    private Object context;

    protected SequenceExecutor(Builder<T, R> builder) {
        tasks = builder.tasks;
        error = builder.error;
        success = builder.success;
        context = builder.context;
    }

    public void start(final AsyncRun<T, R> handle) {
        final int next = index.addAndGet(1);
        // no task left (e.g. an empty list) ends the run like a null task
        final T task = next < tasks.size() ? tasks.get(next) : null;
        // A null element inside the list also ends the run here, reporting the results gathered so
        // far as success.
        if (task == null) {
            try {
                success.accept(results);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // If run() never calls back, the sequence stops at this task and neither consumer is
            // called.
            handle.run(context, task, new Callback<T, R>() {
                @Override
                public void cb(Object context, T task, R result, Throwable error) {
                    if (error != null) {
                        try {
                            SequenceExecutor.this.error.accept(error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        SequenceExecutor.this.results.add(result);
                        // After the last task's result is added, index equals tasks.size() - 1, so
                        // success is reported here directly. For example, with three tasks the
                        // third callback sees index 2 and does not call start() again.
                        if (SequenceExecutor.this.index.get() == SequenceExecutor.this.tasks.size() - 1) {
                            try {
                                SequenceExecutor.this.success.accept(SequenceExecutor.this.results);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            start(handle);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the same list that is passed to the success consumer, so results added later show up
     * in it.
     */
    public List<R> getResults() {
        return results;
    }

    public AtomicInteger getIndex() {
        return index;
    }

    public List<T> getTasks() {
        return tasks;
    }

    public Consumer<Throwable> getError() {
        return error;
    }

    public Consumer<List<R>> getSuccess() {
        return success;
    }

    public Object getContext() {
        return context;
    }

    public static class Builder<T, R> {
        private List<T> tasks;
        private Consumer<Throwable> error;
        private Consumer<List<R>> success;
        private Object context;

        public Builder<T, R> setTasks(List<T> tasks) {
            this.tasks = tasks;
            return this;
        }

        public Builder<T, R> setError(Consumer<Throwable> error) {
            this.error = error;
            return this;
        }

        public Builder<T, R> setSuccess(Consumer<List<R>> success) {
            this.success = success;
            return this;
        }

        public Builder<T, R> setContext(Object context) {
            this.context = context;
            return this;
        }

        public SequenceExecutor<T, R> build() {
            return new SequenceExecutor<>(this);
        }
    }

    public interface Callback<T, R> {
        void cb(Object context, T task, R result, Throwable error);
    }

    public interface AsyncRun<T, R> {
        void run(Object context, T task, Callback<T, R> handle);
    }
}
