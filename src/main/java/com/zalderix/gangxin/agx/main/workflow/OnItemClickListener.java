package com.zalderix.gangxin.agx.main.workflow;

/**
 * Receives only the index of the tapped list item, not the view or the data behind it.
 */
public interface OnItemClickListener {

    /**
     * 列表项被点击
     * @param position 列表项索引
     */
    void onItemClick(int position);
}
