// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// filters and fires over the entries of a map, in key order of first insertion.
package com.heaven7.java.visitor.collection;

import com.heaven7.java.visitor.MapFireVisitor;
import com.heaven7.java.visitor.MapPredicateVisitor;
import com.heaven7.java.visitor.util.Map;

import java.util.LinkedHashMap;

public class MapVisitService<K, V> {

    final java.util.Map<K, V> mMap = new LinkedHashMap<>();

    MapVisitService() {
    }

    /** The entries that the predicate is true for. */
    public MapVisitService<K, V> filter(MapPredicateVisitor<K, V> predicate, Object param) {
        MapVisitService<K, V> out = new MapVisitService<>();
        for (java.util.Map.Entry<K, V> e : mMap.entrySet()) {
            if (Boolean.TRUE.equals(predicate.visit(new KeyValuePair<>(e.getKey(), e.getValue()), param))) {
                out.mMap.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** Visits every entry in order. */
    public MapVisitService<K, V> fire(MapFireVisitor<K, V> visitor) {
        for (java.util.Map.Entry<K, V> e : mMap.entrySet()) {
            visitor.visit(new KeyValuePair<>(e.getKey(), e.getValue()), null);
        }
        return this;
    }

    public int size() {
        return mMap.size();
    }

    /** The entries as a map. */
    public Map<K, V> get() {
        Map<K, V> out = new Map<>();
        for (java.util.Map.Entry<K, V> e : mMap.entrySet()) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }
}
