// Stand-in for the heaven7 java-base Predicates (an outside library that no registry serves here):
// null-safe emptiness and truth checks.
package com.heaven7.java.base.util;

import java.util.Collection;
import java.util.Map;

public final class Predicates {

    private Predicates() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /** True only for Boolean.TRUE (null and any other object are not true). */
    public static boolean isTrue(Object b) {
        return Boolean.TRUE.equals(b);
    }
}
