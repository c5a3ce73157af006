/*
 * String keys used for entries in the app's cache.
 */
package com.zalderix.gangxin.agx.common;

public interface CacheKey {
    String MINIPROGRAM = "miniProgram";
    String MESSAGE_DELETE = "messageDeleteInfos";
}
