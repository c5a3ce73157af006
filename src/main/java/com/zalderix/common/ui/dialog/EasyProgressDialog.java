/*
 * A dialog with its own style and layout that shows a message and hides the message view when the
 * text is empty. The text may be set before or after onCreate, because showMessage applies it once
 * the view exists.
 */
package com.zalderix.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalderix.common.R;

/**
 * A small modal dialog with a spinner and a message.
 */
public class EasyProgressDialog extends Dialog {

    private String mMessage;
    private TextView mMessageView;

    public EasyProgressDialog(Context context) {
        this(context, null);
    }

    public EasyProgressDialog(Context context, String msg) {
        super(context, R.style.easy_progress_dialog_core);
        this.mMessage = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_progress_dialog);
        // The message view exists only from here on, so a message set earlier was only stored
        // until now and is shown here.
        mMessageView = findViewById(R.id.easy_progress_dialog_message);
        showMessage();
    }

    public void setMessage(String msg) {
        this.mMessage = msg;
        showMessage();
    }

    public void updateLoadingMessage(String msg) {
        setMessage(msg);
    }

    private void showMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            // A null or empty message takes the text view out of the layout (GONE) rather than
            // leaving a blank line.
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
