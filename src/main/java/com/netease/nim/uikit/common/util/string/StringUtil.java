package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    /** A new random id in the 36-character form (8-4-4-4-12 hex digits). */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
