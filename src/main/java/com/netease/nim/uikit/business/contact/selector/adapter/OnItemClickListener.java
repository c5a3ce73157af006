/*
 * Callback contract that passes a single int position for an item click.
 */
package com.netease.nim.uikit.business.contact.selector.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
