package com.netease.nim.uikit.business.contact.core.query;

import java.text.Collator;
import java.util.Locale;

/**
 * Orders names as a Chinese reader would (by the collation of the Chinese locale); null names last.
 */
public class TextComparator {

    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    public static int compare(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            return lhs == null ? (rhs == null ? 0 : 1) : -1;
        }
        return COLLATOR.compare(lhs, rhs);
    }
}
