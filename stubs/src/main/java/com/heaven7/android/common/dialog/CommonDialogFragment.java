// Stand-in for the heaven7 android common dialog library (an outside library that no registry serves here):
// a DialogFragment that shows a layout and hands its view, its Dialog and its window size and
// gravity to a Callback.
package com.heaven7.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class CommonDialogFragment extends DialogFragment {

    private int mLayoutId;
    private Callback mCallback;

    public static Builder newBuilder() {
        return new Builder();
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (mCallback == null) {
            // re-created by the system without its callback: nothing to show
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mLayoutId != 0 ? inflater.inflate(mLayoutId, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCallback != null) {
            mCallback.onBindData(requireContext(), view, getArguments());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (mCallback != null) {
            mCallback.onSetDialog(dialog);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null || mCallback == null) {
            return;
        }
        // the layout draws its own background
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mCallback.getWidth(requireContext(), dm);
        lp.height = mCallback.getHeight(requireContext(), dm);
        lp.gravity = mCallback.getGravity();
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
            if (mCallback.mFragment == this) {
                mCallback.mFragment = null;
            }
        }
    }

    public static class Builder {
        private int layoutId;
        private Callback callback;

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public CommonDialogFragment build() {
            CommonDialogFragment f = new CommonDialogFragment();
            f.mLayoutId = layoutId;
            f.mCallback = callback;
            if (callback != null) {
                callback.mFragment = f;
            }
            return f;
        }
    }

    /** What a dialog shows and how: override the parts to change. */
    public abstract static class Callback {

        CommonDialogFragment mFragment;

        /** Binds the inflated layout; arguments are the fragment's (may be null). */
        public void onBindData(Context context, View view, Bundle arguments) {
        }

        /** Sets up the Dialog once it is made. */
        public void onSetDialog(Dialog dialog) {
        }

        public void onDismiss() {
        }

        protected int getWidth(Context context, DisplayMetrics dm) {
            return getWidth(dm);
        }

        protected int getWidth(DisplayMetrics dm) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        protected int getHeight(Context context, DisplayMetrics dm) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getGravity() {
            return Gravity.CENTER;
        }

        /** The fragment showing this dialog, or null when none is. */
        public CommonDialogFragment getDialogFragment() {
            return mFragment;
        }

        public FragmentActivity getActivity() {
            return mFragment != null ? mFragment.getActivity() : null;
        }

        public boolean isShowing() {
            return mFragment != null && mFragment.isAdded();
        }

        public void dismiss() {
            CommonDialogFragment f = mFragment;
            if (f != null) {
                mFragment = null;
                f.dismissAllowingStateLoss();
            }
        }
    }
}
