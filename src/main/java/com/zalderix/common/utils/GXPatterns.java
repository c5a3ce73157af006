package com.zalderix.common.utils;

import java.util.regex.Pattern;

/**
 * Patterns for finding links in text.
 */
public final class GXPatterns {

    /**
     * An e-mail address inside running text: local part, '@', dot-separated domain ending in a
     * top-level domain of letters.
     */
    public static final Pattern AUTOLINK_EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9][a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]{0,63}@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}");
}
