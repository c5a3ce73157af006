package com.netease.nim.uikit.common.adapter;

/**
 * Tells a list adapter which {@link TViewHolder} class shows each row.
 */
public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /** Whether the row can be tapped. */
    boolean enabled(int position);
}
