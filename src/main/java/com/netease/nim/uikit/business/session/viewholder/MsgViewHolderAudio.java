/*
 * Shows a voice message. Each bind shows the attachment's length in seconds followed by a double
 * quote, and shows the dot only while AudioPlayManager reports the message unread. A tap hands the
 * message, together with the adapter's whole message list, to AudioPlayManager.startPlay.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.audio.AudioPlayManager;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

/**
 * A voice message: its length and, while nobody played it, a dot; a tap plays it through
 * AudioPlayManager (which marks it read), a second tap stops it.
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    private TextView durationText;
    private View unreadIndicator;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationText = view.findViewById(R.id.message_item_audio_duration);
        unreadIndicator = view.findViewById(R.id.message_item_audio_unread_indicator);
    }

    @Override
    protected void bindContentView() {
        // The factory registers AudioAttachment to this row, so the attachment is cast to that
        // class.
        long duration = ((AudioAttachment) message.getAttachment()).getDuration();
        durationText.setText(TimeUtil.getSecondsByMilliseconds(duration) + "\"");
        // Checked again on every bind, so the dot disappears on the next rebind after playback
        // marks the message read.
        unreadIndicator.setVisibility(AudioPlayManager.get().isUnreadAudioMessage(message) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onItemClick() {
        AudioPlayManager.get().startPlay(message, getMsgAdapter().getData());
    }
}
