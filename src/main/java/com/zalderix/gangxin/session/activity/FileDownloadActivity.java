/*
 * Lets the user fetch and open a received file message's attachment. start passes the message as a
 * Serializable extra; onCreate reads it back, wires the button and subscribes to message status
 * changes. The observer then refreshes the button until onDestroy unsubscribes. The button's label
 * comes from whether the attachment's save path exists on disk.
 */
package com.zalderix.gangxin.session.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalderix.gangxin.R;

import java.io.File;

/**
 * A file message's file (nim_file_download_activity): its name and size, a button that downloads
 * it, and once it is on the device, one that opens it with another app.
 */
public class FileDownloadActivity extends UI {

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    private IMMessage message;
    private FileAttachment attachment;
    private TextView actionButton;

    public static void start(Context context, IMMessage message) {
        context.startActivity(new Intent(context, FileDownloadActivity.class).putExtra(EXTRA_MESSAGE, message));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_file_download_activity);
        message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // The cast assumes only file messages are passed to start.
        attachment = (FileAttachment) message.getAttachment();
        ((TextView) findView(R.id.file_download_name)).setText(attachment.getDisplayName());
        ((TextView) findView(R.id.file_download_size)).setText(FileUtil.formatFileSize(attachment.getSize()));
        actionButton = findView(R.id.file_download_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded()) {
                    openFile();
                } else {
                    actionButton.setText(R.string.file_downloading_im);
                    // The download runs asynchronously; its progress and result arrive through
                    // statusObserver, not here.
                    NIMClient.getService(MsgService.class).downloadAttachment(message, false);
                }
            }
        });
        // Registered with true here and with false in onDestroy; both calls must stay paired, or
        // the observer stays registered after the activity closes.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        updateButton();
    }

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // Events for other messages are ignored; the matching one replaces both fields because
            // the new object carries the current attachment path and status.
            if (msg.isTheSame(message)) {
                message = msg;
                attachment = (FileAttachment) msg.getAttachment();
                // On failure the label says so; on any other status it is recomputed from whether
                // the file now exists.
                if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                    actionButton.setText(R.string.file_download_failed_im);
                } else {
                    updateButton();
                }
            }
        }
    };

    private boolean isDownloaded() {
        return AttachmentStore.isFileExist(attachment.getPathForSave());
    }

    private void updateButton() {
        actionButton.setText(isDownloaded() ? R.string.file_open_im : R.string.file_download_im);
    }

    private void openFile() {
        File file = new File(attachment.getPathForSave());
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachment.getExtension());
        // The read-grant flag lets the chosen app read the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, attachment.getDisplayName()));
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        super.onDestroy();
    }
}
