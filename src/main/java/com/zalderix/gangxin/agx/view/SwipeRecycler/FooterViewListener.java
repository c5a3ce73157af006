/*
 * Callbacks that switch a list footer among loading, finished and error states and tell it of
 * clicks and network changes.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.view.View;

public interface FooterViewListener {

    /**
     * 加载更多
     */
    void onLoadingMore();

    /**
     * 所有的数据被加载完
     */
    void onNoMore(CharSequence message);

    /**
     * 加载错误
     */
    void onError(CharSequence message);

    void onClick(View.OnClickListener onClickListener);

    void onNetChange(boolean netChange);

}
