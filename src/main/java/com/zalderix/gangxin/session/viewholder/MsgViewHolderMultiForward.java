/*
 * Shows a merged-forward message as a title plus one preview line for each forwarded item, in a
 * bubble placed left for received messages and right otherwise. ButterKnife fills the three
 * annotated views when inflateContentView binds them, so bind relies on that step having run. A
 * click marks the message read and opens MultiForwardDetailActivity with the title and the
 * attachment's data.
 */
package com.zalderix.gangxin.session.viewholder;

import android.content.res.Resources;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.session.activity.MultiForwardDetailActivity;
import com.heaven7.android.util2.LauncherIntent;
import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.realm.ReadItemManager;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.List;

public class MsgViewHolderMultiForward extends MsgViewHolderBase {

    @BindView(R.id.tv_multi_forward_title)
    TextView mTv_multi_forward_title;
    @BindView(R.id.tv_msgs)
    TextView mTv_msgs;
    @BindView(R.id.vg_root_forward)
    ViewGroup mVg_root;

    private static final String TAG = "MultiForward";

    /**
     * Cached during bind so that onItemClick can pass the same title and data on.
     */
    private MultiForwardAttachment mMultiForward;

    public MsgViewHolderMultiForward(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void bindContentView() {
        // The background is chosen on every bind because the holder may be reused for a message in
        // the other direction.
        mVg_root.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightWhiteBackground());
        mMultiForward = (MultiForwardAttachment) message.getAttachment();
        mTv_multi_forward_title.setText(mMultiForward.getTitle());
        List<MultiForwardAttachment.Item> list = mMultiForward.getMessages();
        // With no items, mTv_msgs is cleared so it does not keep its previous text.
        if (Predicates.isEmpty(list)) {
            mTv_msgs.setText("");
            return;
        }
        Resources res = this.context.getResources();
        StringBuilder builder = new StringBuilder();
        for (MultiForwardAttachment.Item item : list) {
            // The builder length is recorded before the separator is added, so an item that
            // produces no line can be rolled back to exactly this point.
            int start = builder.length();
            // The newline is only written between lines, never before the first one.
            if (start > 0) {
                builder.append("\n");
            }
            switch (item.getMessageType()) {
                // Only types 0, 1 and 6 produce a line, each starting with the sender and ": ".
                case 0: // text
                    builder.append(item.getFrom())
                            .append(": ")
                            .append(item.getText());
                    break;

                case 1: // image
                    builder.append(item.getFrom())
                            .append(": ")
                            .append(res.getString(R.string.msg_multi_forward_image));
                    break;

                case 6: // file
                    builder.append(item.getFrom())
                            .append(": ")
                            .append(res.getString(R.string.msg_multi_forward_file))
                            .append(" ")
                            .append(item.getText());
                    break;

                default:
                    // Any other type truncates back to start, which also removes the newline added
                    // for it; e.g. text, an unknown type, then an image gives "A: hi\nC: <image
                    // label>" with no empty line.
                    builder.setLength(start);
                    break;
            }
        }
        mTv_msgs.setText(builder.toString());
    }

    @Override
    protected void onItemClick() {
        //标记为已读
        ReadItemManager.get().addReadMessage(message);

        // The data is cast to Parcelable to put it in the intent; an object that is not Parcelable
        // throws ClassCastException here.
        new LauncherIntent.Builder()
                .setClass(context, MultiForwardDetailActivity.class)
                .putExtra("AGAR_1", mMultiForward.getTitle())
                .putExtra("AGAR_2", (Parcelable) mMultiForward.getData())
                .build()
                .startActivity();
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_multi_forward;
    }

}
