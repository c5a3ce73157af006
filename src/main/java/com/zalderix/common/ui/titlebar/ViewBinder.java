package com.zalderix.common.ui.titlebar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fills a part of the title bar with its views.
 */
public interface ViewBinder {

    /**
     * Puts the views into the group.
     */
    void bind(ViewGroup group);

    /**
     * The view of the item with the type (see {@link Items}), or null.
     */
    <T extends View> T getViewByType(int type);
}
