/*
 * Binds one chat session row. convert looks up the row's views, then refresh fills them from the
 * RecentContact. refresh sets the background from the sticky tag and shows either the group avatar
 * or the buddy's avatar. It then writes the title, digest, time and unread badge. descOfMsg maps
 * each message type to a fixed label and asks the adapter's RecentContactsCallback only for tip
 * and other types; getContent then puts the sender first in team chats. The views are fields set
 * in convert, so refresh must run after convert on the same holder.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A session row of the messages tab (one-to-one or team chat): avatar, name, digest of the last
 * message, its time and the unread badge; pinned rows get a grey background.
 */
public class RecentViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, RecentContact> {

    protected HeadImageView imgHead;
    protected TextView tvNickname;
    protected TextView tvMessage;
    protected TextView tvDatetime;
    protected TextView tvUnread;
    protected ImageView ivGroup;
    protected TextView tvDirectBroadcast;

    public RecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact recent, int position, boolean isScrolling) {
        // Looked up again on every bind from the holder passed in, so the fields always point at
        // the views of the row being bound now.
        imgHead = holder.getView(R.id.img_head);
        tvNickname = holder.getView(R.id.tv_nickname);
        tvMessage = holder.getView(R.id.tv_message);
        tvDatetime = holder.getView(R.id.tv_date_time);
        tvUnread = holder.getView(R.id.unread_number_tip);
        ivGroup = holder.getView(R.id.img_group);
        tvDirectBroadcast = holder.getView(R.id.tv_direct_broadcast);
        refresh(holder, recent, position);
    }

    public void refresh(BaseViewHolder holder, RecentContact recent, int position) {
        // Hidden on every bind, and nothing in this class shows it again, so a recycled row never
        // keeps it visible.
        tvDirectBroadcast.setVisibility(View.GONE);
        updateBackground(holder, recent, position);
        boolean team = recent.getSessionType() == SessionTypeEnum.Team;
        ivGroup.setVisibility(team ? View.VISIBLE : View.GONE);
        if (team) {
            // Team rows use the fixed group drawable and load no avatar from the contact id.
            imgHead.setImageResource(R.drawable.nim_avatar_group);
        } else {
            imgHead.loadBuddyAvatar(recent.getContactId());
        }
        tvNickname.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        tvMessage.setText(getContent(recent));
        tvDatetime.setText(TimeUtil.getTimeShowString(recent.getTime(), true));
        int unreadCount = recent.getUnreadCount();
        // The badge hides at 0 or below, but its text is set either way.
        tvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        tvUnread.setText(unreadCountShowRule(unreadCount));
    }

    /** Pinned rows stand out on grey. */
    protected void updateBackground(BaseViewHolder holder, RecentContact recent, int position) {
        // Reads the sticky bit from the contact's tag. A row loses its grey as soon as the bit is
        // cleared and the row is bound again.
        boolean pinned = CommonUtil.isTagSet(recent, RecentContactsFragment.RECENT_TAG_STICKY);
        holder.getConvertView().setBackgroundResource(pinned ? R.color.color_f5f5f5_im : R.color.color_ffffff);
    }

    /** 5 gives "5", 100 and more give "99+". */
    protected String unreadCountShowRule(int unreadCount) {
        return unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
    }

    /** The digest of the last message; in a team chat the sender's name comes first. */
    protected String getContent(RecentContact recent) {
        String digest = descOfMsg(recent);
        // The sender prefix is left off when the sender is empty or is the current account. For
        // another member's picture the digest reads "<name>: [图片]".
        if (recent.getSessionType() == SessionTypeEnum.Team && !TextUtils.isEmpty(recent.getFromAccount())
                && !TextUtils.equals(recent.getFromAccount(), NimUIKit.getAccount())) {
            return UserInfoHelper.getUserDisplayName(recent.getFromAccount()) + ": " + digest;
        }
        return digest;
    }

    private String descOfMsg(RecentContact recent) {
        // Null when the holder sits in another adapter or no callback was set. The tip and default
        // cases below then fall back to their own text.
        RecentContactsCallback callback = getAdapter() instanceof RecentContactAdapter
                ? ((RecentContactAdapter) getAdapter()).getCallback() : null;
        // A null type gives an empty digest instead of throwing in the switch below.
        if (recent.getMsgType() == null) {
            return "";
        }
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case avchat:
                return "[音视频通话]";
            case notification:
                return "[通知消息]";
            case tip:
                // A tip first asks the callback, and a null answer shows the raw content instead.
                String tip = callback == null ? null : callback.getDigestOfTipMsg(recent);
                return tip != null ? tip : recent.getContent();
            default:
                // Any other type, custom attachments included, asks the callback only when an
                // attachment is present. With no attachment, or a null answer, the fixed label is
                // shown.
                String digest = callback == null || recent.getAttachment() == null ? null
                        : callback.getDigestOfAttachment(recent, recent.getAttachment());
                return digest != null ? digest : "[自定义消息]";
        }
    }
}
