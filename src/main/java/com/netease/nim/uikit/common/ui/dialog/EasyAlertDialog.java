/*
 * Keeps the title, the message and two ButtonSpec records in fields, and bind copies them to
 * whatever views onCreate found. Every setter calls bind. Before the first show the view fields
 * are null, so bind only stores values and onCreate applies them all; after that, changes reach
 * the views at once. show and dismiss wrap the platform calls to tell the Callback. A button
 * without a listener dismisses the dialog.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * An alert with a title, a message and up to two buttons (positive, negative). The texts and
 * buttons may be set before or after show(). A layout of one's own may be given: it is looked up
 * by the ids of the default one (easy_dialog_title_text_view, easy_dialog_message_text_view,
 * easy_dialog_positive_btn, easy_dialog_negative_btn, easy_dialog_btn_divide_view), each
 * optional.
 */
public class EasyAlertDialog extends Dialog {

    /** Passed as a button's colour or text size: keep the layout's. */
    public static final int NO_TEXT_COLOR = -99999999;
    /**
     * Compared with != in bindButton, so only this exact value keeps the layout's size.
     */
    public static final float NO_TEXT_SIZE = -1e8f;

    /** Told when the dialog shows and after it is dismissed. */
    public interface Callback {
        void beforeShow();

        void afterDismiss();
    }

    private final int layoutResId;
    private CharSequence title;
    private CharSequence message;
    private boolean titleVisible = true;
    private boolean messageVisible = true;
    /**
     * Both buttons stay hidden until an add…Button call marks them visible; nothing here hides one
     * again.
     */
    private final ButtonSpec positive = new ButtonSpec();
    private final ButtonSpec negative = new ButtonSpec();
    private Callback callback;

    private TextView titleView;
    private TextView messageView;
    private Button positiveBtn;
    private Button negativeBtn;
    private View btnDivideView;

    /**
     * What a button should show, kept apart from the Button so that it can be set before the
     * layout exists.
     */
    private static class ButtonSpec {
        boolean visible;
        CharSequence text;
        int color = NO_TEXT_COLOR;
        float size = NO_TEXT_SIZE;
        View.OnClickListener listener;
    }

    public EasyAlertDialog(Context context) {
        this(context, R.layout.nim_easy_alert_dialog_default_layout, R.style.easy_dialog_style);
    }

    public EasyAlertDialog(Context context, int style) {
        this(context, R.layout.nim_easy_alert_dialog_default_layout, style);
    }

    public EasyAlertDialog(Context context, int layoutResId, int style) {
        super(context, style);
        // A layout id of 0 falls back to the default layout.
        this.layoutResId = layoutResId != 0 ? layoutResId : R.layout.nim_easy_alert_dialog_default_layout;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // Any of these may be null when a custom layout lacks the id; bind and bindButton skip
        // null views.
        titleView = findViewById(R.id.easy_dialog_title_text_view);
        messageView = findViewById(R.id.easy_dialog_message_text_view);
        positiveBtn = findViewById(R.id.easy_dialog_positive_btn);
        negativeBtn = findViewById(R.id.easy_dialog_negative_btn);
        btnDivideView = findViewById(R.id.easy_dialog_btn_divide_view);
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

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        bind();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        bind();
    }

    public void setMessageVisible(boolean visible) {
        this.messageVisible = visible;
        bind();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addPositiveButton(CharSequence text, View.OnClickListener listener) {
        addPositiveButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    /** @param color a colour resource id, or NO_TEXT_COLOR; @param size sp, or NO_TEXT_SIZE */
    public void addPositiveButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        set(positive, text, color, size, listener);
    }

    public void addNegativeButton(CharSequence text, View.OnClickListener listener) {
        addNegativeButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        set(negative, text, color, size, listener);
    }

    private void set(ButtonSpec spec, CharSequence text, int color, float size, View.OnClickListener listener) {
        spec.visible = true;
        // A null or empty text becomes the uikit_ok string, so a visible button never shows blank.
        spec.text = TextUtils.isEmpty(text) ? getContext().getString(R.string.uikit_ok) : text;
        spec.color = color;
        spec.size = size;
        spec.listener = listener;
        bind();
    }

    @Override
    public void show() {
        // beforeShow runs before super.show, so on the first show it runs before onCreate, and
        // texts it sets are bound there.
        if (callback != null) {
            callback.beforeShow();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // afterDismiss fires only when the dialog was showing, so dismissing a hidden dialog, or
        // dismissing twice, calls it once at most.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && callback != null) {
            callback.afterDismiss();
        }
    }

    private void bind() {
        if (titleView != null) {
            titleView.setText(title);
            // Both conditions must hold: setTitleVisible(true) with an empty title still hides the
            // view.
            titleView.setVisibility(titleVisible && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        }
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(messageVisible && !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
        }
        bindButton(positiveBtn, positive);
        bindButton(negativeBtn, negative);
        if (btnDivideView != null) {
            // The divider shows only between two buttons; with only the positive button set, it is
            // gone.
            btnDivideView.setVisibility(positive.visible && negative.visible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindButton(Button button, final ButtonSpec spec) {
        if (button == null) {
            return;
        }
        button.setVisibility(spec.visible ? View.VISIBLE : View.GONE);
        if (!spec.visible) {
            return;
        }
        button.setText(spec.text);
        // A colour is written only when one was given, so switching back to NO_TEXT_COLOR after a
        // colour has been applied leaves the old colour on the button.
        if (spec.color != NO_TEXT_COLOR) {
            button.setTextColor(getContext().getResources().getColor(spec.color));
        }
        if (spec.size != NO_TEXT_SIZE) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, spec.size);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener replaces the default dismiss, so it must dismiss the dialog
                // itself if the dialog is to close.
                if (spec.listener != null) {
                    spec.listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
