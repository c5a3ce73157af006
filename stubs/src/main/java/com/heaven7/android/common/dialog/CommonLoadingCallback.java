// Stand-in for the heaven7 android common dialog library (an outside library that no registry serves here):
// the callback of a loading dialog, which the back key and outside touches may be kept from
// closing.
package com.heaven7.android.common.dialog;

import android.app.Dialog;

public class CommonLoadingCallback extends CommonDialogFragment.Callback {

    private final boolean mPreventBackEvent;

    public CommonLoadingCallback(boolean preventBackEvent) {
        this.mPreventBackEvent = preventBackEvent;
    }

    @Override
    public void onSetDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(!mPreventBackEvent);
    }
}
