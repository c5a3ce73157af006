// Stand-in for the heaven7 java-base TextUtils (an outside library that no registry serves here).
package com.heaven7.java.base.util;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
