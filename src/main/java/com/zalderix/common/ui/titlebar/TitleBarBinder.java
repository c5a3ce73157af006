package com.zalderix.common.ui.titlebar;

/**
 * Gives the binders of a whole title bar: the start title, the center and the end menus. A null
 * binder keeps the bar's current one.
 */
public interface TitleBarBinder {

    TitleBinder getTitleBinder();

    ViewBinder getCenterBinder();

    MenuBinder getMenuBinder();
}
