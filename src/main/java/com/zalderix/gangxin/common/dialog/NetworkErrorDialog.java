/*
 * Base for a centered, non-cancelable dialog shown after a failed network request; in this class
 * it closes through the confirm view. Subclasses supply onClickConfirm, which receives the host
 * activity after the dialog has been dismissed.
 */
package com.zalderix.gangxin.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalderix.gangxin.R;
import com.heaven7.android.common.dialog.SimpleDialogManager;

/**
 * 网络请求错误对话框
 */
public abstract class NetworkErrorDialog extends SimpleDialogManager {

    @Override
    public void onSetDialog(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBindData(Context context, View view, Bundle arguments) {
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read before dismiss and the same reference is handed to
                // onClickConfirm afterwards.
                FragmentActivity activity = getActivity();
                dismiss();
                onClickConfirm(activity);
            }
        });
    }

    /**
     * Runs once for each confirm click, after the dialog is dismissed.
     */
    protected abstract void onClickConfirm(Activity activity);

    @Override
    protected int getWidth(Context context, DisplayMetrics displayMetrics) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    @Override
    protected int getGravity(){
        return Gravity.CENTER;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_net_error;
    }
}
