// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// receives a pipeline's start, each transformed product and its end. Each of onStart and
// onConsume gets a 'next' task that must be run to go on to the next product.
package com.heaven7.java.pc;

public interface Consumer<T> {

    void onStart(Runnable next);

    void onConsume(T t, Runnable next);

    void onEnd();
}
