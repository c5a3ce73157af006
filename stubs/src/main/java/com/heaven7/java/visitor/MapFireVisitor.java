// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// called for each key-value pair of a map service in turn; its result is not used.
package com.heaven7.java.visitor;

import com.heaven7.java.visitor.collection.KeyValuePair;

public interface MapFireVisitor<K, V> extends ResultVisitor<KeyValuePair<K, V>, Boolean> {
}
