/*
 * Tells the user this session was kicked out because the account logged in elsewhere. process acts
 * only when the intent carries a true KICK_OUT extra. It asks the NIM AuthService which client
 * type caused the kick, builds a message from that, and shows a one-button dialog. The dialog is
 * kept in a field so the owning activity can call onDestroy to dismiss it.
 */
package com.zalderix.gangxin.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;

/**
 * 说明: 被踢处理 (被踢: 在别的地方登录)
 */

public final class KickProcessor {
    /**
     * Holds the last dialog shown by process, or null before any kick and after onDestroy.
     */
    private EasyAlertDialog easyAlertDialog;
    private final Activity activity;

    public KickProcessor(Activity activity) {
        this.activity = activity;
    }

    /**
     * formatArgs fill the placeholders of the string resource, as with Resources.getString.
     */
    public String getString(int resId, Object... formatArgs) {
        return activity.getResources().getString(resId, formatArgs);
    }

    public String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    /**
     * Safe to call repeatedly, because the field is cleared after the first dismiss.
     */
    public void onDestroy() {
        if (easyAlertDialog != null) {
            easyAlertDialog.dismiss();
            easyAlertDialog = null;
        }
    }


    /**
     * The intent must not be null. An intent without KICK_OUT, or with it set to false, shows
     * nothing.
     */
    public void process(Intent intent) {
        if (intent.getBooleanExtra("KICK_OUT", false)) {
            String client;
            int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
            // MAC and Windows share a label. Any unlisted type falls back to the default label.
            switch (clientType) {
                case ClientType.Web:
                    client = "网页端";
                    break;

                case ClientType.MAC:
                case ClientType.Windows:
                    client = "电脑端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // Every branch below assigns this, so the null initial value is never used.
            String format = null;
            // For REST a fixed message replaces the formatted kickout_content text, so its
            // client label goes unused.
            if (clientType == ClientType.REST) {
                format = "已离职无权限登录";
            } else {
                // For example, a Web kick fills the kickout_content placeholder with the 网页端
                // label.
                format = String.format(getString(R.string.kickout_content), client);
            }

            // The listener has an empty body, so pressing OK runs no extra code here.
            easyAlertDialog = EasyAlertDialogHelper.showOneButtonDiolag(activity, getString(R.string.kickout_notify),
                    format, getString(R.string.ok), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
    }

}
