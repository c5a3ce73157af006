/*
 * Text row, also used for any message the factory does not map. A non-text message with a
 * FileAttachment shows a file label and the file's display name. Any other non-text message
 * without content shows the unknown-message string. All text passes through
 * MoonUtil.replaceEmoticons.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** A text message; also the row of a kind that has no row of its own, shown by its text. */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = view.findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        String text = message.getContent();
        // The file check comes first, so a non-text file message shows its name even when its
        // content is set.
        if (message.getMsgType() != MsgTypeEnum.text && message.getAttachment() instanceof FileAttachment) {
            text = "[文件] " + ((FileAttachment) message.getAttachment()).getDisplayName();
        } else if (message.getMsgType() != MsgTypeEnum.text && (text == null || text.isEmpty())) {
            text = context.getString(R.string.nim_message_unknown_im);
        }
        bodyText.setText(MoonUtil.replaceEmoticons(context, text, 0));
    }
}
