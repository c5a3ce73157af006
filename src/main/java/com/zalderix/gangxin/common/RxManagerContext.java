/*
 * Gives callers the RxManager of a host such as CommonActivity.
 */
package com.zalderix.gangxin.common;

import com.zalderix.common.utils.RxManager;

public interface RxManagerContext {
    RxManager getRxManager();
}
