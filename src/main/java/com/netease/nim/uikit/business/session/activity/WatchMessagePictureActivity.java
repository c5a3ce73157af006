/*
 * Shows a picture message full screen: the message comes in as a Serializable extra, its image
 * attachment gives the label and the file path, and a tap on the picture closes the screen. When
 * the attachment has no local path and the message isn't flagged as local, a download to the
 * attachment's save path starts, and the picture is decoded from that path again once the download
 * succeeds.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A picture message shown whole (nim_watch_picture_activity). The picture of a received message is
 * downloaded first when it is not on the device yet; a local image (startLocalImage) is shown as
 * it is.
 */
public class WatchMessagePictureActivity extends UI {

    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private static final String INTENT_EXTRA_LOCAL = "INTENT_EXTRA_LOCAL";

    public static void start(Context context, IMMessage message, boolean showSaveButton) {
        context.startActivity(new Intent(context, WatchMessagePictureActivity.class)
                .putExtra(INTENT_EXTRA_IMAGE, message));
    }

    public static void startLocalImage(Context context, IMMessage message) {
        // The local flag keeps onCreate from starting a download when the attachment has no path.
        context.startActivity(new Intent(context, WatchMessagePictureActivity.class)
                .putExtra(INTENT_EXTRA_IMAGE, message).putExtra(INTENT_EXTRA_LOCAL, true));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_IMAGE);
        // The cast needs the message to carry an ImageAttachment.
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        final ImageView image = findView(R.id.watch_image_view);
        TextView label = findView(R.id.watch_image_label);
        label.setText(attachment.getDisplayName());
        String path = attachment.getPath();
        // A null path means the file isn't on the device yet, unless the message came in through
        // startLocalImage.
        if (path == null && !getIntent().getBooleanExtra(INTENT_EXTRA_LOCAL, false)) {
            final String savePath = attachment.getPathForSave();
            NIMClient.getService(MsgService.class).downloadAttachment(message, false)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            image.setImageBitmap(BitmapFactory.decodeFile(savePath));
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
            // The path now points at the save path, so the decode below reads whatever that file
            // holds now; decodeFile gives null when it can't read a file, leaving the view empty
            // until the download succeeds.
            path = savePath;
        }
        image.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        // A tap on the picture closes the screen.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
