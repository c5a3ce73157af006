package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * A dialog with a text field and up to two buttons. A layout of one's own is looked up by the
 * ids of the default one (easy_dialog_title_text_view, easy_dialog_message_text_view,
 * easy_alert_dialog_edit_text, easy_dialog_positive_btn, easy_dialog_negative_btn), each
 * optional but the text field.
 */
public class EasyEditDialog extends Dialog {

    private static final int NO_COLOR = 0;

    private final int layoutResId;
    private CharSequence title;
    private CharSequence message;
    private CharSequence hint;
    private boolean singleLine;
    private int maxLength;

    private int positiveText;
    private int positiveColor = NO_COLOR;
    private View.OnClickListener positiveListener;
    private int negativeText;
    private int negativeColor = NO_COLOR;
    private View.OnClickListener negativeListener;

    private TextView titleView;
    private TextView messageView;
    private EditText editText;
    private Button positiveBtn;
    private Button negativeBtn;

    public EasyEditDialog(Context context) {
        this(context, R.layout.nim_easy_edit_dialog, R.style.easy_dialog_style);
    }

    public EasyEditDialog(Context context, int layoutResId, int style) {
        super(context, style);
        this.layoutResId = layoutResId != 0 ? layoutResId : R.layout.nim_easy_edit_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        titleView = findViewById(R.id.easy_dialog_title_text_view);
        messageView = findViewById(R.id.easy_dialog_message_text_view);
        editText = findViewById(R.id.easy_alert_dialog_edit_text);
        positiveBtn = findViewById(R.id.easy_dialog_positive_btn);
        negativeBtn = findViewById(R.id.easy_dialog_negative_btn);
        bind();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        bind();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        bind();
    }

    public void setEditHint(CharSequence hint) {
        this.hint = hint;
        bind();
    }

    public void setEditTextSingleLine() {
        this.singleLine = true;
        bind();
    }

    /** Caps the input at the number of characters (0: no cap). */
    public void setEditTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
        bind();
    }

    /** The text typed, trimmed ("" when none). */
    public String getEditMessage() {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public void addPositiveButtonListener(int textResId, View.OnClickListener listener) {
        addPositiveButtonListener(textResId, NO_COLOR, listener);
    }

    /** @param colorResId the text colour (a colour resource id, 0: the layout's) */
    public void addPositiveButtonListener(int textResId, int colorResId, View.OnClickListener listener) {
        positiveText = textResId;
        positiveColor = colorResId;
        positiveListener = listener;
        bind();
    }

    public void addNegativeButtonListener(int textResId, View.OnClickListener listener) {
        addNegativeButtonListener(textResId, NO_COLOR, listener);
    }

    public void addNegativeButtonListener(int textResId, int colorResId, View.OnClickListener listener) {
        negativeText = textResId;
        negativeColor = colorResId;
        negativeListener = listener;
        bind();
    }

    private void bind() {
        if (editText == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        editText.setHint(hint);
        if (singleLine) {
            editText.setSingleLine();
        }
        editText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        bindButton(positiveBtn, positiveText, positiveColor, positiveListener);
        bindButton(negativeBtn, negativeText, negativeColor, negativeListener);
    }

    private void bindButton(Button button, int text, int color, final View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        if (text != 0) {
            button.setText(text);
        }
        if (color != NO_COLOR) {
            button.setTextColor(getContext().getResources().getColor(color));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
