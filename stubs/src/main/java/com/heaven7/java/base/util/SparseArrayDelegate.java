// Stand-in for the heaven7 java-base SparseArrayDelegate (an outside library that no registry
// serves here): a map of int keys kept in key order, reachable by index.
package com.heaven7.java.base.util;

public interface SparseArrayDelegate<E> {

    void put(int key, E value);

    E get(int key);

    void remove(int key);

    int size();

    int keyAt(int index);

    E valueAt(int index);

    void clear();
}
