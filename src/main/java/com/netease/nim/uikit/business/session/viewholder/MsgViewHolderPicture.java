/*
 * Shows a picture message. Each bind decodes the attachment's local file into the thumbnail. A tap
 * starts WatchMessagePictureActivity with the message and false.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

/** A picture message: its thumbnail; a tap opens the picture. */
public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = view.findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        String path = ((ImageAttachment) message.getAttachment()).getPath();
        // A null path clears the image. BitmapFactory.decodeFile returns null for a file it can't
        // decode, which also leaves the view empty. Decoding runs on the binding thread at full
        // size.
        thumbnail.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    @Override
    protected void onItemClick() {
        WatchMessagePictureActivity.start(context, message, false);
    }
}
