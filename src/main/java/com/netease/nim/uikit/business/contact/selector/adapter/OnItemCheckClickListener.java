/*
 * Callback contract that passes a single int position for an item click.
 */
package com.netease.nim.uikit.business.contact.selector.adapter;

public interface OnItemCheckClickListener {
    void onItemClick(int position);
}
