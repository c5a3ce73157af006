// Stand-in for the heaven7 java-base Throwables (an outside library that no registry serves here).
package com.heaven7.java.base.util;

public final class Throwables {

    private Throwables() {
    }

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void checkArgument(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalArgumentException(msg);
        }
    }
}
