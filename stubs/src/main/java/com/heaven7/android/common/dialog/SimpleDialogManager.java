// Stand-in for the heaven7 android common dialog library (an outside library that no registry serves here):
// a dialog of one layout: show() puts it up in a CommonDialogFragment with the given arguments,
// the subclass binds the view and sets the Dialog up, dismiss() takes it down.
package com.heaven7.android.common.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class SimpleDialogManager extends CommonDialogFragment.Callback {

    protected abstract int getLayoutId();

    public void show(FragmentActivity activity) {
        show(activity, null);
    }

    public void show(FragmentActivity activity, Bundle arguments) {
        CommonDialogFragment f = CommonDialogFragment.newBuilder()
                .layoutId(getLayoutId())
                .callback(this)
                .build();
        f.setArguments(arguments);
        f.show(activity, getClass().getName());
    }
}
