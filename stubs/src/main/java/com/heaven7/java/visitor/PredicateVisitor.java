// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// a test of an element: true keeps (or matches) it.
package com.heaven7.java.visitor;

public interface PredicateVisitor<T> extends ResultVisitor<T, Boolean> {
}
