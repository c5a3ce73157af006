/*
 * Finds a title-bar item by its type and appends new items.
 */
package com.zalderix.common.ui.titlebar;

public interface ItemBinder {

    SimpleViewBinder.Item getItemByType(int type);

    void addItem(SimpleViewBinder.Item item);
}
