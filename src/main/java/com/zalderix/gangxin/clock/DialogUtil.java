/*
 * Builds and shows a cancelable two-button alert from the image alert layout in a single static
 * call. The positive button dismisses the dialog and then calls the listener's doOkAction, while
 * the fixed cancel button only dismisses it. An empty or null message hides the message area
 * instead of showing blank text.
 */
package com.zalderix.gangxin.clock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;

public class DialogUtil {

    public static void alertIconDialog(final Context context, String msg, String okText, final EasyAlertDialogHelper.OnDialogActionListener listener) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context, R.layout.easy_alert_dialog_image_layout, R.style.dialog_default_style);

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before doOkAction runs, so the callback always sees a
                // closed dialog.
                listener.doOkAction();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        if (TextUtils.isEmpty(msg)) {
            dialog.setMessageVisible(false);
        } else {
            dialog.setMessage(msg);
        }
        // A listener that also implements EasyAlertDialog.Callback is registered as the dialog's
        // callback as well.
        if (listener instanceof EasyAlertDialog.Callback) {
            dialog.setCallback((EasyAlertDialog.Callback) listener);
        }

        dialog.addPositiveButton(okText, okListener);
        dialog.addNegativeButton("取消", cancelListener);
        dialog.setCancelable(true);
        dialog.show();
    }
}
