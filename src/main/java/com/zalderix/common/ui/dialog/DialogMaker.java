/*
 * Keeps one shared progress dialog in a static field: the short overloads delegate to the
 * five-argument form, which creates, reuses or replaces the dialog and shows it. The setters and
 * isShowing act on it only while it is on screen. dismissProgressDialog clears the field.
 */
package com.zalderix.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogMaker {
    private static EasyProgressDialog progressDialog;

    public static EasyProgressDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, null, message, true, null);
    }

    public static EasyProgressDialog showProgressDialog(Context context, String message, boolean canceledOnTouchOutside) {
        return showProgressDialog(context, null, message, canceledOnTouchOutside, null);
    }

    @Deprecated
    public static EasyProgressDialog showProgressDialog(Context context, String title, String message, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // The dialog is reused only when its Context is the same object as the one passed in. On
        // reuse the message argument is not applied, because only a newly built dialog receives
        // it.
        if (progressDialog == null) {
            progressDialog = new EasyProgressDialog(context, message);
        } else if (progressDialog.getContext() != context) {
            dismissProgressDialog();
            progressDialog = new EasyProgressDialog(context, message);
        }

        // The flag is passed to setCancelable, so it governs cancelling in general and not only
        // touches outside the dialog.
        progressDialog.setCancelable(canceledOnTouchOutside);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        // The field is cleared only after a successful dismiss of a visible dialog. A dialog that
        // is no longer showing stays in the field and is reused by the next call made with the
        // same Context.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    public static void setMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing() && !TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
    }

    public static void updateLoadingMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing() && !TextUtils.isEmpty(message)) {
            progressDialog.updateLoadingMessage(message);
        }
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
