/*
 * Lets the loading callback also serve as a dialog-manager delegate and a UI component. Showing
 * always builds a CommonDialogFragment with the dialog_loading layout and this object as its
 * callback, under the tag "loading", and the overloads ignore their Bundle and FragmentManager.
 * hide dismisses through the callback, and isShown checks whether the callback's fragment is
 * currently added.
 */
package com.zalderix.common.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalderix.common.R;
import com.zalderix.common.component.UIComponent;
import com.heaven7.android.common.dialog.CommonDialogFragment;
import com.heaven7.android.common.dialog.CommonLoadingCallback;
import com.heaven7.android.common.dialog.DialogManagerDelegate;

public class GXLoadingDialog extends CommonLoadingCallback implements DialogManagerDelegate, UIComponent {

    public GXLoadingDialog(boolean preventBackEvent) {
        super(preventBackEvent);
    }

    @Override
    protected int getWidth(Context context, DisplayMetrics dm) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void show(FragmentActivity activity) {
        // Each call builds and shows a new fragment. Nothing here checks whether one is already
        // showing.
        CommonDialogFragment.newBuilder().layoutId(R.layout.dialog_loading).callback(this).build().show(activity, "loading");
    }

    @Override
    public void show(FragmentActivity activity, Bundle extra) {
        show(activity);
    }

    @Override
    public void show(FragmentActivity activity, FragmentManager fm, Bundle extra) {
        show(activity);
    }

    @Override
    public void hide(FragmentActivity activity) {
        dismiss();
    }

    @Override
    public boolean isShown() {
        CommonDialogFragment dialogFragment = getDialogFragment();
        // Reports false when no fragment has been created yet.
        return dialogFragment != null && dialogFragment.isAdded();
    }
}
