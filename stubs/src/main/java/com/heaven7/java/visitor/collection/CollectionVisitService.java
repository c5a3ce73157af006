// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// maps, filters, queries, groups and fires over a snapshot of a collection's elements.
package com.heaven7.java.visitor.collection;

import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionVisitService<T> {

    final List<T> mList;

    CollectionVisitService(Collection<? extends T> collection) {
        mList = collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }

    /** Each element's result, in order; elements whose result is null are left out. */
    public <R> CollectionVisitService<R> map(ResultVisitor<? super T, R> visitor) {
        List<R> out = new ArrayList<>(mList.size());
        for (T t : mList) {
            R r = visitor.visit(t, null);
            if (r != null) {
                out.add(r);
            }
        }
        return new CollectionVisitService<>(out);
    }

    /** The elements that the predicate is true for, in order. */
    public CollectionVisitService<T> filter(PredicateVisitor<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (T t : mList) {
            if (Boolean.TRUE.equals(predicate.visit(t, null))) {
                out.add(t);
            }
        }
        return new CollectionVisitService<>(out);
    }

    /** The first element that the predicate is true for, or null. */
    public T query(PredicateVisitor<? super T> predicate) {
        for (T t : mList) {
            if (Boolean.TRUE.equals(predicate.visit(t, null))) {
                return t;
            }
        }
        return null;
    }

    /** Visits every element in order. */
    public CollectionVisitService<T> fire(FireVisitor<? super T> visitor) {
        for (T t : mList) {
            visitor.visit(t, null);
        }
        return this;
    }

    public <K> MapVisitService<K, List<T>> groupService(ResultVisitor<? super T, K> keyVisitor) {
        return groupService(null, keyVisitor);
    }

    /**
     * Groups the elements by the key the visitor gives each (keys in first-seen order, elements in
     * order within a group).
     */
    public <K> MapVisitService<K, List<T>> groupService(Object param, ResultVisitor<? super T, K> keyVisitor) {
        MapVisitService<K, List<T>> service = new MapVisitService<>();
        for (T t : mList) {
            K key = keyVisitor.visit(t, param);
            List<T> group = service.mMap.get(key);
            if (group == null) {
                group = new ArrayList<>();
                service.mMap.put(key, group);
            }
            group.add(t);
        }
        return service;
    }

    public ListVisitService<T> asListService() {
        return new ListVisitService<>(mList);
    }

    /** Adds the elements to out. */
    public CollectionVisitService<T> save(Collection<? super T> out) {
        out.addAll(mList);
        return this;
    }

    public int size() {
        return mList.size();
    }

    /** A new list of the elements. */
    public List<T> getAsList() {
        return new ArrayList<>(mList);
    }

    /** The elements' string forms joined by the separator. */
    public String joinToString(String separator) {
        StringBuilder sb = new StringBuilder();
        for (T t : mList) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(t);
        }
        return sb.toString();
    }
}
