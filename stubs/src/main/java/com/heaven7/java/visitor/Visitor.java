// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// a one-argument visitor.
package com.heaven7.java.visitor;

public interface Visitor<T, R> {
    R visit(T t);
}
