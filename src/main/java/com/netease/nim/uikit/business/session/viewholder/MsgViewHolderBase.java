/*
 * Builds one chat row per holder. On the first convert it finds the shared views, inflates the
 * subclass's content layout into the bubble, calls inflateContentView and wires the click
 * handlers. Every convert then rebinds name, time, side, background, content, check box and read
 * state for the current message. The subclass hooks run in a fixed order: getContentResId and
 * inflateContentView once, bindContentView on every bind. Multi-select state and read records live
 * in MsgAdapter and are read on each bind, not kept in the row.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.ReadItemBehaviourProxy;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.api.bean.MessageRecordData;
import com.netease.nim.uikit.common.realm.ReadItemManager;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One message row of the chat (layout nim_message_item): the sender's name, the time and a bubble
 * holding the kind's own content layout (getContentResId), on the left for received messages and
 * on the right for sent ones.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    /**
     * The long-click handler casts the row's context to this interface. If the context does not
     * implement it, a long press does nothing and returns false.
     */
    public interface OnLongClickListener {
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    protected Context context;
    /** The row's view. */
    protected View view;
    /**
     * Reassigned on every bind. The click listeners are created once and read this field when
     * clicked, so they act on the message the row shows now.
     */
    protected IMMessage message;
    protected FrameLayout contentContainer;
    private TextView nameText;
    private TextView timeText;
    private TextView readStateText;
    private android.widget.CheckBox checkBox;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) getAdapter();
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_left_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_right_bg;
    }

    protected int rightWhiteBackground() {
        return R.drawable.nim_message_right_white_bg;
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // view is null only on a holder's first convert, so the setup below runs once per holder.
        if (view == null) {
            view = holder.getConvertView();
            context = view.getContext();
            nameText = view.findViewById(R.id.message_item_nickname);
            timeText = view.findViewById(R.id.message_item_time);
            contentContainer = view.findViewById(R.id.message_item_content);
            readStateText = view.findViewById(R.id.message_item_read_state);
            checkBox = view.findViewById(R.id.message_item_check);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only flips the adapter's set; the CheckBox already changed its own state on
                    // the click.
                    getMsgAdapter().toggleChecked(message);
                }
            });
            // Must run before inflateContentView, which looks up the content's views under view.
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
            inflateContentView();
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // in multi-select a tap checks the message
                    if (getMsgAdapter().isMultiSelect()) {
                        getMsgAdapter().toggleChecked(message);
                        // A tap on the bubble changes only the set, so the box is synced to it
                        // here.
                        checkBox.setChecked(getMsgAdapter().isChecked(message));
                    } else {
                        onItemClick();
                    }
                }
            });
            contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // the chat screen shows the message's menu
                    return context instanceof OnLongClickListener
                            && ((OnLongClickListener) context).onViewHolderLongClick(contentContainer, view, message);
                }
            });
        }
        // Set before anything is bound, so that isReceivedMessage and the subclass's
        // bindContentView see the new message.
        message = data;
        nameText.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()));
        timeText.setText(TimeUtil.getStringDatetime(message.getTime()));
        // The row root must be a LinearLayout. Received messages align to the start and sent ones
        // to the end.
        int gravity = isReceivedMessage() ? Gravity.START : Gravity.END;
        ((LinearLayout) view).setGravity(gravity);
        contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightBackground());
        bindContentView();
        checkBox.setVisibility(getMsgAdapter().isMultiSelect() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(getMsgAdapter().isChecked(message));
        if (isReceivedMessage()) {
            // Runs on every bind of a received message, so scrolling the row back into view passes
            // the message to ReadItemManager again.
            ReadItemManager.get().addReadMessage(message);
        }
        bindReadState();
    }

    /** Under a sent message: how many have not read it yet; the session's proxy shows it or not. */
    private void bindReadState() {
        MessageRecordData record = getMsgAdapter().getReadRecord(message);
        // With no record the text is empty. An unread count of zero shows the all-read string;
        // otherwise the count fills the unread format, for example 3 gives that string with 3.
        readStateText.setText(record == null ? "" : record.getUnreadCount() == 0
                ? context.getString(R.string.nim_message_all_read)
                : context.getString(R.string.nim_message_unread_count, record.getUnreadCount()));
        ReadItemBehaviourProxy proxy = SessionCustomization.get(message.getSessionType()).readItemBehaviourProxy;
        // Hidden on every bind because rows are reused. Only a session ReadItemBehaviourProxy, and
        // only when a record exists, decides whether it shows.
        readStateText.setVisibility(View.GONE);
        if (proxy != null && record != null) {
            proxy.setReadState(message, readStateText);
        }
    }
}
