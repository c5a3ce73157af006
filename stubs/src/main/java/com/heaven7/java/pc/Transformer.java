// Stand-in for the heaven7 java-pc producer/consumer library (an outside library that no registry serves here):
// turns a product into what the consumer receives.
package com.heaven7.java.pc;

public interface Transformer<P, R> {
    R transform(ProductContext context, P product);
}
