// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// one entry of a map service.
package com.heaven7.java.visitor.collection;

public final class KeyValuePair<K, V> {

    private final K mKey;
    private final V mValue;

    public KeyValuePair(K key, V value) {
        this.mKey = key;
        this.mValue = value;
    }

    public K getKey() {
        return mKey;
    }

    public V getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mKey + "=" + mValue;
    }
}
