// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// starts a visit service over a collection.
package com.heaven7.java.visitor.collection;

import java.util.Collection;

public final class VisitServices {

    private VisitServices() {
    }

    /** A service over a snapshot of the elements (a null collection gives an empty service). */
    public static <T> CollectionVisitService<T> from(Collection<T> collection) {
        return new CollectionVisitService<>(collection);
    }
}
