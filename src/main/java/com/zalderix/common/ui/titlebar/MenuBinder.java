/*
 * Adds two operations to a view binder: setting several menus at once, and adding one menu with
 * its click listener.
 */
package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.view.View;

/**
 * 菜单binder
 */
public interface MenuBinder extends ViewBinder {

    void setMenus(Context context, int... menus);

    void addMenu(Context context, int menu, View.OnClickListener l);
}
