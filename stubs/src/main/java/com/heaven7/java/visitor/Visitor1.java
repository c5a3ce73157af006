// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// a visitor of an element with one extra parameter.
package com.heaven7.java.visitor;

public interface Visitor1<T, P, R> {
    R visit_2(T t, P param);
}
