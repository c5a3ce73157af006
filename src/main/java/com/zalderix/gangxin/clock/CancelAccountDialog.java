/*
 * Shows a confirmation dialog that cannot be cancelled and keeps its left button locked behind a
 * countdown in seconds. onBindData binds the views, lets the Callback fill in the texts, and
 * starts doRun. doRun re-posts itself through mHandler once a second and decrements duration. When
 * duration reaches zero, doGotoNextPage stops the messages and shows the final text in a highlight
 * color. The left button reaches the callback only after the countdown ends. The right button can
 * fire at any time and cancels pending ticks. Either button dismisses the dialog only when a
 * Callback is set.
 */
package com.zalderix.gangxin.clock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.gangxin.R;
import com.heaven7.android.common.dialog.SimpleDialogManager;

public class CancelAccountDialog extends SimpleDialogManager {

    private static final int HANDLER_WHAT = 1;

    @BindView(R.id.tv_cancel_tip)
    TextView mTv_content;
    @BindView(R.id.tv_left)
    TextView mTv_left;
    @BindView(R.id.tv_right)
    TextView mTv_right;

    private Callback callback;
    /**
     * Seconds left in the countdown. It only goes down, and a value of zero is what unlocks
     * onClickLeft.
     */
    private int duration = 15;
    /**
     * Each HANDLER_WHAT message runs one doRun tick. The handler is created along with the dialog
     * manager, on the looper of that thread.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == HANDLER_WHAT) {
            doRun();
        }
        return true;
    });

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getWidth(Context context, DisplayMetrics outMetrics) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cancel_account;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onSetDialog(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBindData(Context context, View v, Bundle extras) {
        ButterKnife.bind(this, v);
        if (callback != null) {
            callback.setUp(mTv_content, mTv_left, mTv_right);
        }
        doRun();
    }


    @OnClick(R.id.tv_left)
    public void onClickLeft() {
        if (callback != null) {
            if (duration == 0) {
                FragmentActivity activity = getActivity();
                callback.onClickLeft(activity);
                dismiss();
            }
        }
    }

    @OnClick(R.id.tv_right)
    public void onClickRight() {
        if (callback != null) {
            mHandler.removeMessages(HANDLER_WHAT);
            FragmentActivity activity = getActivity();
            callback.onClickRight(activity);
            dismiss();
        }
    }

    private void doRun() {
        if (duration > 0) {
            // Traced from 15: the first tick shows 15 and leaves 14. The tick that shows 1 leaves
            // 0, about 14 seconds after binding, and doGotoNextPage then replaces that text at
            // once.
            String tip = getActivity().getResources().getText(R.string.setting_sure_cancel_account_count_down).toString();
            String contentTip = String.format(tip, duration + "");
            mTv_left.setText(contentTip);
            duration--;
        }
        // The next tick is posted before the zero check, so doGotoNextPage has to remove it to end
        // the loop.
        Message message = Message.obtain();
        message.what = HANDLER_WHAT;
        mHandler.sendMessageDelayed(message, 1000);

        if (duration < 1) {
            doGotoNextPage();
        }
    }


    private void doGotoNextPage() {
        mHandler.removeMessages(HANDLER_WHAT);

        String tip = getActivity().getResources().getText(R.string.setting_sure_cancel_account_result).toString();

        mTv_left.setTextColor(getActivity().getResources().getColor(R.color.color_2d8fff));
        mTv_left.setText(tip);
    }

    public interface Callback {
        void setUp(TextView tvContent, TextView tvLeft, TextView tvRight);

        void onClickLeft(FragmentActivity activity);

        void onClickRight(FragmentActivity activity);
    }
}
