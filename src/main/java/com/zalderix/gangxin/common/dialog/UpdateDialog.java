/*
 * Shows a centered, non-cancelable update prompt with a description, an action button and a close
 * icon. setForce and setContentDesc only store values that onBindData applies, so they must be
 * called before the view is bound. After binding, the caller drives download progress through
 * updateDownloadProcess and setUpdateEnabled and reads isFinish to learn whether 100 percent was
 * reached. Clicks go to an UpdateNextListener.
 */
package com.zalderix.gangxin.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderix.gangxin.R;
import com.heaven7.android.common.dialog.SimpleDialogManager;

/**
 * 版本更新提示
 */
public class UpdateDialog extends SimpleDialogManager {

    TextView tvUpdateContent;
    TextView tvUpdate;
    ImageView imageDelete;
    boolean isForce;
    String content;
    boolean finish;
    private UpdateNextListener updateNextListener;

    public void setUpdateNextListener(UpdateNextListener updateNextListener) {
        this.updateNextListener = updateNextListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_version_upgrade;
    }

    @Override
    public void onBindData(Context context, View view, Bundle arguments) {
        tvUpdateContent = (TextView) view.findViewById(R.id.tv_update_content);
        tvUpdate = (TextView) view.findViewById(R.id.tv_ok);
        imageDelete = (ImageView) view.findViewById(R.id.img_delete);
        // The action button does not dismiss, so the dialog stays open for progress updates.
        tvUpdate.setOnClickListener((v) -> {
            if (updateNextListener != null)
                updateNextListener.doUpdate();
        });

        // Closing dismisses first, then notifies the listener.
        imageDelete.setOnClickListener((v) -> {
            dismiss();
            if (updateNextListener != null)
                updateNextListener.doNext();
        });

        //强制更新，去掉关闭按钮
        setForceUpdate(isForce);
        setContent(content);
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setContentDesc(String content) {
        this.content = content;
    }

    @Override
    protected int getWidth(DisplayMetrics displayMetrics) {
        // Integer arithmetic: on a screen 1080 pixels wide the dialog is 864 pixels wide.
        return displayMetrics.widthPixels * 4 / 5;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public boolean isFinish() {
        return finish;
    }

    private void setContent(String content) {
        if (tvUpdateContent != null) {
            tvUpdateContent.setText(content);
        }
    }

    public void setUpdateEnabled(boolean enabled) {
        // Uses the bound view, so it must run after onBindData.
        tvUpdate.setEnabled(enabled);
    }

    public void updateDownloadProcess(int process) {
        // For example, 42 shows "更新中 42 %"; 100 or more shows the install label and sets finish.
        if (process < 100) {
            tvUpdate.setText("更新中 " + process + " %");
        } else {
            tvUpdate.setText("点击安装");
        }
        finish = process >= 100;
    }

    private void setForceUpdate(boolean isForce) {
        // Only a forced update changes visibility, hiding the close icon; otherwise the icon keeps
        // the visibility set in the layout.
        if (isForce)
            imageDelete.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSetDialog(Dialog dialog) {
        super.onSetDialog(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public interface UpdateNextListener {
        void doUpdate();

        void doNext();
    }
}
