package com.netease.nim.uikit.business.contact.core.query;

import java.util.Locale;

/**
 * Matches a query text against a name: case-insensitive part of the name.
 */
public class TextSearcher {

    public static boolean contains(boolean t9, String contact, String query) {
        if (contact == null || query == null || query.isEmpty()) {
            return false;
        }
        return contact.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }
}
