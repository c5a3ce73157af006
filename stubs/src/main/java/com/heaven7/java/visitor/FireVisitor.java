// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// called for each element in turn; its result is not used.
package com.heaven7.java.visitor;

public interface FireVisitor<T> extends ResultVisitor<T, Boolean> {
}
