/*
 * Gives access to a title bar's title, back and menu views, and lets callers set colours, add or
 * remove menu items by category, and set a minimize action.
 */
package com.zalderix.gangxin.common.microprogram;

import android.widget.ImageView;
import android.widget.TextView;

public interface ITitleBar {

    TextView getTitleView();
    ImageView getBackView();
    ImageView getMenuView();

    void setBackgroundColor(int color);    /**
     * set the color of the menu views.
     * @param menuColor
     */
    void setMenuColor(int menuColor);

    void addMenuItem(MenuItem item);
    void removeMenuItemByCategory(@MenuItem.Category int category);

    void setMinimizeAction(Runnable action);
}
