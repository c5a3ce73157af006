// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// a collection service whose elements can be sorted.
package com.heaven7.java.visitor.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class ListVisitService<T> extends CollectionVisitService<T> {

    ListVisitService(Collection<? extends T> collection) {
        super(collection);
    }

    /** Sorts the elements (stable) by the comparator. */
    public ListVisitService<T> sortService(Comparator<? super T> comparator) {
        Collections.sort(mList, comparator);
        return this;
    }
}
