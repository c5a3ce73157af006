/*
 * Shows a message and one button whose press goes to an OnDialogActionListener; the dialog does
 * not close itself. A message set before the view exists is kept in msg and applied in
 * onCreateView; one set later goes straight to the TextView. The view id given to newInstance is
 * kept in the arguments, so getViewId can still report it after recreation, or 0 when there are no
 * arguments.
 */
package com.zalderix.gangxin.agx.view.customdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalderix.gangxin.R;

/**
 * Asks for the fingerprint while it is being read; shows the reader's messages. Its button gives
 * up. The id of the view that asked for it comes back through getViewId().
 */
public class TouchIDDialog extends DialogFragment {

    public interface OnDialogActionListener {
        void doOkAction();
    }

    private OnDialogActionListener listener;
    private TextView tvMsg;
    private String msg;

    public static TouchIDDialog newInstance(int viewId) {
        TouchIDDialog dialog = new TouchIDDialog();
        Bundle args = new Bundle();
        args.putInt("viewId", viewId);
        dialog.setArguments(args);
        return dialog;
    }

    public int getViewId() {
        return getArguments() == null ? 0 : getArguments().getInt("viewId");
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public void setTvMsg(String msg) {
        this.msg = msg;
        // tvMsg stays null until onCreateView runs, so only the stored msg is updated before then.
        if (tvMsg != null) tvMsg.setText(msg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_touch_id, container, false);
        tvMsg = view.findViewById(R.id.tv_touch_msg);
        // Applies a message that arrived before the view was built.
        if (msg != null) tvMsg.setText(msg);
        view.findViewById(R.id.tv_touch_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.doOkAction();
            }
        });
        return view;
    }
}
