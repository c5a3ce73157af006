package com.zalderix.gangxin.common.microprogram;

/**
 * Actions a hosted page can perform on the native title bar and status bar.
 */
public interface H5ProtocolDelegate {

    /**
     * darkMode is passed to CommonUtils.setStatusTransparent as its lightIcon flag.
     */
    void setStatusBar(int statusBarColor, boolean darkMode);
    void setTitle(String title);
    void setTitleBackgroundColor(int color);
    void setTitleTextColor(int color);

    /**
     * visible back or not.
     * true if back visible.
     * @param visible true if back visible.
     */
    void setBackVisible(boolean visible);
    void setBackColor(int color);
    void setMenuColor(int color);
    void setBackAction(Runnable action);
    void addMenuItem(MenuItem item);
    void removeMenuItemByCategory(@MenuItem.Category int category);

    void setMinimizeAction(Runnable action);

    ITitleBar getTitleBar();
}
