/*
 * Shows a code input with cancel, confirm and resend controls, and forwards each to an
 * OnDialogActionListener. Confirm passes the trimmed input; none of the actions closes the dialog
 * itself. newInstance stores the countdown length in the fragment arguments so it survives
 * recreation. A CountDownTimer keeps the resend link disabled, with a label that updates each
 * second. The countdown starts when the view is built and again on each resend. Only one timer
 * runs at a time, and it is cancelled when the view goes away.
 */
package com.zalderix.gangxin.agx.view.customdialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalderix.gangxin.R;

/**
 * Asks for the SMS code that was just sent. The resend link is off for the given seconds after
 * each send.
 */
public class IdentifyingCodeDialog extends DialogFragment {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction(String code);

        void onResend();
    }

    private OnDialogActionListener listener;
    private CountDownTimer timer;
    private TextView tvResend;

    public static IdentifyingCodeDialog newInstance(int seconds) {
        IdentifyingCodeDialog dialog = new IdentifyingCodeDialog();
        Bundle args = new Bundle();
        args.putInt("seconds", seconds);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_identifying_code, container, false);
        final EditText etCode = view.findViewById(R.id.et_code);
        tvResend = view.findViewById(R.id.tv_resend);
        view.findViewById(R.id.tv_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.doCancelAction();
            }
        });
        view.findViewById(R.id.tv_code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.doOkAction(etCode.getText().toString().trim());
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onResend();
                // The countdown restarts right after the resend request, whatever the listener
                // does.
                startCountDown();
            }
        });
        startCountDown();
        return view;
    }

    private void startCountDown() {
        // Missing arguments or a missing key fall back to 60 seconds.
        final int seconds = getArguments() == null ? 60 : getArguments().getInt("seconds", 60);
        // Cancelling the old timer first stops two timers from writing the label at once.
        if (timer != null) timer.cancel();
        tvResend.setEnabled(false);
        // Runs seconds*1000 ms, ticking each second; the long literal keeps the product out of int
        // range trouble. For example, 60 gives 60000 ms, and a remaining 59400 ms shows 59 because
        // the division truncates.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvResend.setText(getString(R.string.start_code_resend_in, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tvResend.setEnabled(true);
                tvResend.setText(R.string.start_code_resend);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, so no tick writes to tvResend or calls getString
        // after the fragment leaves.
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }
}
