/*
 * Shows a centered, wrap-content confirmation dialog with a content text and two buttons, all
 * handed to a Callback for setup and click handling. ButterKnife.bind looks up
 * ContentDialog_ViewBinding, which fills the three TextView fields and routes the button clicks to
 * onClickLeft and onClickRight. The callback must be set before the view is bound, or setUp never
 * runs for this showing.
 */
package com.zalderix.gangxin.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.gangxin.R;
import com.heaven7.android.common.dialog.SimpleDialogManager;

public class ContentDialog extends SimpleDialogManager {

    private Callback callback;

    @BindView(R.id.tv_content)
    TextView mTv_content;
    @BindView(R.id.tv_left)
    TextView mTv_left;
    @BindView(R.id.tv_right)
    TextView mTv_right;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_content;
    }

    @Override
    public void onBindData(Context context, View view, Bundle arguments) {
        ButterKnife.bind(this, view);
        // Without a callback the three views keep the text from the layout.
        if (callback != null) {
            callback.setUp(mTv_content, mTv_left, mTv_right);
        }
    }

    @Override
    public void onSetDialog(Dialog dialog) {
        // Neither back press nor an outside touch closes the dialog, so it closes through the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getWidth(Context context, DisplayMetrics displayMetrics) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @OnClick(R.id.tv_left)
    public void onClickLeft() {
        // A click dismisses only when a callback is set; with none, the dialog stays open. The
        // callback runs before dismiss.
        if (callback != null) {
            callback.onClickLeft(getActivity());
            dismiss();
        }
    }

    @OnClick(R.id.tv_right)
    public void onClickRight() {
        if (callback != null) {
            callback.onClickRight(getActivity());
            dismiss();
        }
    }

    public interface Callback {
        void setUp(TextView tvContent, TextView tvLeft, TextView tvRight);

        void onClickLeft(FragmentActivity activity);

        void onClickRight(FragmentActivity activity);
    }
}
