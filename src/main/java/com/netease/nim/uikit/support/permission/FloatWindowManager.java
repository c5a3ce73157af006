package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;

/**
 * The permission to draw over other apps, which the floating call windows need: checks it and
 * sends the user to the system screen that grants it, after a confirm dialog.
 */
public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private EasyAlertDialog dialog;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Asks the user to grant it (nothing when it is granted): from an activity after a confirm
     * dialog, from elsewhere (a service) straight to the system screen.
     */
    public void applyPermission(final Context context) {
        if (checkPermission(context)) {
            return;
        }
        dismissConfirmDialog();
        if (!(context instanceof Activity)) {
            openSetting(context);
            return;
        }
        dialog = new EasyAlertDialog(context);
        dialog.setMessage(context.getString(R.string.uikit_float_window_permission));
        dialog.addNegativeButton(context.getString(R.string.uikit_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        dialog.addPositiveButton(context.getString(R.string.uikit_go_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
                openSetting(context);
            }
        });
        dialog.show();
    }

    private void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no such system screen
        }
    }

    public void dismissConfirmDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
