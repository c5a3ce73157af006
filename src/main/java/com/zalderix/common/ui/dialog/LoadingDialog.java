/*
 * A fixed 120dp loading DialogFragment with no title bar, a transparent background and no dimming.
 * It is created through newInstance as non-cancelable. show remembers the FragmentManager it was
 * given and adds the fragment only when it is not already added and visible. dismiss uses that
 * stored manager to remove the fragment with state loss allowed, so show must run first for
 * dismiss to do anything.
 */
package com.zalderix.common.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalderix.common.R;
import com.zalderix.common.utils.DimenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加载中提示框
 */
@Deprecated
public class LoadingDialog extends DialogFragment {

    /**
     * newInstance puts nothing under this key, so onCreate reads getInt's default of 0, which is
     * CANCEL_ENABLE.
     */
    private static final String ARG_STYLE = "ARGS_1";
    public static final int CANCEL_ENABLE = 0;//可取消
    public static final int CANCEL_UNABLE = 1;//不可取消

    @IntDef({CANCEL_ENABLE, CANCEL_UNABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOADING_STYLE {
    }

    private @LOADING_STYLE
    int style;
    private FragmentManager manager;

    public static LoadingDialog newInstance() {
        Bundle bundle = new Bundle();
        LoadingDialog fragment = new LoadingDialog();
        // A non-cancelable dialog is not closed by the back key or by touches outside it.
        fragment.setCancelable(false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set, which is why this
        // runs before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_loading, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            style = getArguments().getInt(ARG_STYLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed. The window is then sized
        // to a 120dp square in pixels.
        windowParams.dimAmount = 0.0f;
        windowParams.width = DimenUtil.dip2px(getContext(), 120);
        windowParams.height = DimenUtil.dip2px(getContext(), 120);
        window.setAttributes(windowParams);
        // Replaces the default window background so that only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The manager is stored even when it is null, and that makes a later dismiss return
        // without acting.
        this.manager = manager;
        if (manager == null) return;
        try {
            // Running pending transactions first lets isAdded see a show that was committed but
            // not yet executed, so a quick second call does not add the fragment twice.
            manager.executePendingTransactions();
            if (!isAdded() || !isVisible()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (manager == null) return;
        try {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            FragmentTransaction bt = manager.beginTransaction();
            bt.remove(this);
            bt.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // super.dismissAllowingStateLoss runs only while the fragment is still attached to a manager.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }
}
