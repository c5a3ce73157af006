package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.R;

/**
 * Ready-made alerts: one button, or OK and cancel.
 */
public class EasyAlertDialogHelper {

    /** The buttons of an OK/cancel alert. A listener that is also an EasyAlertDialog.Callback is told of show and dismiss too. */
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /**
     * Shows an alert with one button, which dismisses it and then calls the listener (may be
     * null).
     */
    public static EasyAlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                      CharSequence buttonText, boolean cancelable,
                                                      final View.OnClickListener listener) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.addPositiveButton(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public static EasyAlertDialog showOneButtonDiolag(Context context, int titleResId, int msgResId, int buttonResId,
                                                      boolean cancelable, View.OnClickListener listener) {
        return showOneButtonDiolag(context, titleResId == 0 ? null : context.getString(titleResId),
                msgResId == 0 ? null : context.getString(msgResId), context.getString(buttonResId), cancelable, listener);
    }

    /**
     * Makes (does not show) an alert with OK and cancel buttons; each dismisses it and then calls
     * the listener.
     */
    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                       CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                                       OnDialogActionListener listener) {
        return create(context, title, message, okStr, cancelStr, cancelable, listener,
                EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_COLOR);
    }

    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                       boolean cancelable, OnDialogActionListener listener) {
        return createOkCancelDiolag(context, title, message, context.getString(R.string.uikit_ok),
                context.getString(R.string.uikit_cancel), cancelable, listener);
    }

    /** As createOkCancelDiolag, with the OK button in the accent colour and cancel in grey. */
    public static EasyAlertDialog createOkCancelColorDiolag(Context context, CharSequence title, CharSequence message,
                                                            CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                                            OnDialogActionListener listener) {
        return create(context, title, message, okStr, cancelStr, cancelable, listener,
                R.color.nim_dialog_ok_color, R.color.nim_dialog_cancel_color);
    }

    private static EasyAlertDialog create(Context context, CharSequence title, CharSequence message,
                                          CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                          final OnDialogActionListener listener, int okColor, int cancelColor) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        if (listener instanceof EasyAlertDialog.Callback) {
            dialog.setCallback((EasyAlertDialog.Callback) listener);
        }
        dialog.addPositiveButton(okStr, okColor, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.doOkAction();
                }
            }
        });
        dialog.addNegativeButton(cancelStr, cancelColor, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        return dialog;
    }
}
