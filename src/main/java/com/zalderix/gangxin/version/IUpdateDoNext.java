/*
 * Single-method callback that hands a caller the next step to run, doNext.
 */
package com.zalderix.gangxin.version;

public interface IUpdateDoNext {

    void doNext();
}
