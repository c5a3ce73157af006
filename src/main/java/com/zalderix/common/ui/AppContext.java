/*
 * Context contract that adds loading-dialog shortcuts to UI component management; every default
 * method forwards to the LoadingHelper the implementer returns.
 */
package com.zalderix.common.ui;

import com.zalderix.common.component.UIComponentManageContext;

/**
 * the common application context
 */
public interface AppContext extends UIComponentManageContext {

    default void showSimpleLoading(boolean cancelable){
        getLoadingHelper().showLoading(cancelable);
    }

    default void showSimpleLoading(){
        getLoadingHelper().showLoading(false);
    }

    default void hideSimpleLoading(){
        getLoadingHelper().hideLoading();
    }

    LoadingHelper getLoadingHelper();

    /**
     * LoadingHelper checks this before touching the dialog.
     */
    boolean isDestroyed();
}
