package com.zalderix.common.utils;

/**
 * String helpers.
 */
public final class StringUtil {

    /**
     * Joins a base url and a path with exactly one '/' between them, e.g.
     * ("http://h/a/", "/b") gives "http://h/a/b".
     */
    public static String buildUrl(String base, String path) {
        if (base == null || base.isEmpty()) {
            return path;
        }
        if (path == null || path.isEmpty()) {
            return base;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        if (baseSlash || pathSlash) {
            return base + path;
        }
        return base + "/" + path;
    }
}
