/*
 * Shows and hides one loading dialog for an AppContext through that context's UI component
 * manager. Both operations are posted through MainWorker, so they run later and do nothing if the
 * context is destroyed by then. Showing adds a new dialog only when none is registered; hiding
 * removes and hides the registered one. show and dismiss are aliases for the two operations.
 */
package com.zalderix.common.ui;

import com.zalderix.common.ui.dialog.GXLoadingDialog;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;

/**
 * the loading helper for {@link AppContext}. which helps to show or hide loading.
 */
public final class LoadingHelper {

    private static final String TAG = "LoadingHelper";

    private final AppContext mContext;

    public LoadingHelper(AppContext context) {
        mContext = context;
    }

    /**
     * show loading dialog
     */
    public void showLoading(){
       showLoading(false);
    }

    /**
     * show loading dialog.
     *
     * @param cancelable true to set the dialog cancelable.
     */
    public void showLoading(final boolean cancelable){
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when posted, since the context can be destroyed
                // in between.
                if(mContext.isDestroyed()){
                    return ;
                }
                GXLoadingDialog dialog = mContext.getUIComponentManager().getUIComponent(GXLoadingDialog.class);
                // A second show while one dialog exists only logs; its cancelable flag is ignored.
                if (dialog == null) {
                    mContext.performUIComponent()
                            .add(new GXLoadingDialog(cancelable))
                            .show();
                } else {
                    Logger.d(TAG, "showSimpleLoading", "dialog is already showing.");
                }
            }
        });
    }

    /**
     * hide loading dialog.
     */
    public void hideLoading() {
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                if(mContext.isDestroyed()){
                    return ;
                }
                GXLoadingDialog uiComponent = mContext.getUIComponentManager().getUIComponent(GXLoadingDialog.class);
                // Nothing is registered when hide runs without a prior show, so it does nothing.
                if(uiComponent != null){
                    mContext.getUIComponentManager().hideAndRemoveComponent(uiComponent);
                }
            }
        });
    }

    /**
     * Same as showLoading(false).
     */
    public void show() {
        showLoading(false);
    }

    public void dismiss() {
        hideLoading();
    }

}
