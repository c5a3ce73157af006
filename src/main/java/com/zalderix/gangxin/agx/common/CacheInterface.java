package com.zalderix.gangxin.agx.common;

import java.io.Serializable;

/**
 * Cached entity needs to implement this interface
 */
public interface CacheInterface extends Serializable {

}
