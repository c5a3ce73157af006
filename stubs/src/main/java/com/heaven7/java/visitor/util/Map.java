// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// the map that a map service hands out, in the order its keys were first put.
package com.heaven7.java.visitor.util;

import java.util.LinkedHashMap;

public class Map<K, V> {

    private final java.util.Map<K, V> mMap = new LinkedHashMap<>();

    public V get(K key) {
        return mMap.get(key);
    }

    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    public boolean containsKey(K key) {
        return mMap.containsKey(key);
    }

    public int size() {
        return mMap.size();
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    /** A copy as a java.util.Map. */
    public java.util.Map<K, V> toNormalMap() {
        return new LinkedHashMap<>(mMap);
    }
}
