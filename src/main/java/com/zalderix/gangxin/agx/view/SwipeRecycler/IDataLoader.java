/*
 * Callbacks PageDataLoader invokes with its live request map: onPreSuccess and onSuccess around
 * the adapter's preSuccess, or onFail.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import java.util.HashMap;

public interface IDataLoader<T> {

    void onPreSuccess(HashMap requestParams, T data);

    void onSuccess(HashMap requestParams, T data);

    void onFail(HashMap requestParams, Throwable throwable);

}
