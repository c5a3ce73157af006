package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;

/**
 * A simple item click listener ,which just encapsulate the item click action.
 */
public interface OnItemClickListener {

    /**
     * position is the one given to the binder, which is relative to its part inside
     * MultiPartAdapter.
     */
    void onClick(Context context, int position, Object model);
}
