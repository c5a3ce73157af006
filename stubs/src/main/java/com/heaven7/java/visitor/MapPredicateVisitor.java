// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// a test of a key-value pair: true keeps it.
package com.heaven7.java.visitor;

import com.heaven7.java.visitor.collection.KeyValuePair;

public interface MapPredicateVisitor<K, V> extends ResultVisitor<KeyValuePair<K, V>, Boolean> {
}
