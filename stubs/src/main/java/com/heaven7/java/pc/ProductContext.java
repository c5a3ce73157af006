// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// what a transformer is told about the product in hand.
package com.heaven7.java.pc;

public final class ProductContext {

    private final int mIndex;

    public ProductContext(int index) {
        this.mIndex = index;
    }

    /** The position of the product in the pipeline's run, from 0. */
    public int getIndex() {
        return mIndex;
    }
}
