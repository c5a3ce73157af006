/*
 * Binds a recent-list row for a LocalRecentContact. It hides the parent holder's broadcast label
 * and group icon, then fills in the message text, the sender nickname, the time and the unread
 * badge. The time comes from a draft-time entry in the contact's extension map. The avatar is
 * chosen by mapping the contact's app id to one of three icons. Items that are not
 * LocalRecentContact get only the background update and the hidden views.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.LocalRecentContact;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class CustomRecentViewHolder extends RecentViewHolder {

    CustomRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void refresh(BaseViewHolder holder, RecentContact recent, int position) {
        tvDirectBroadcast.setVisibility(View.GONE);

        updateBackground(holder, recent, position);

        ivGroup.setVisibility(View.GONE);


        if (recent instanceof LocalRecentContact) {
            setData((LocalRecentContact) recent);
        }
    }

    private void setData(LocalRecentContact recent) {
        String appId = recent.getAppId();
        tvMessage.setText(recent.getlContent());
        tvNickname.setText(recent.getFromNick());
        String timeShowString = TimeUtil.getTimeShowString(getMsgTime(recent), true);
        tvDatetime.setText(timeShowString);

        int unreadCount = recent.getUnreadCount();
        tvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        tvUnread.setText(unreadCountShowRule(unreadCount));
        // The app id maps first to an index and then to a drawable. For example, "1007" gives 0,
        // which selects the approval icon. Any other id leaves -1, no case matches, and a recycled
        // row keeps whatever image it showed before.
        int appIdInt = -1;
        switch (appId) {
            case "1001":
                appIdInt = 2;
                break;
            case "1007":
                appIdInt = 0;
                break;
            case "1008":
                appIdInt = 1;
                break;
        }
        switch (appIdInt) {
            case 0:
                imgHead.setImageResource(R.drawable.icon_approval_msg);
                break;
            case 1:
                imgHead.setImageResource(R.drawable.icon_notice_msg);
                break;
            case 2:
                imgHead.setImageResource(R.drawable.icon_news_msg);
                break;
        }
    }

    /**
     * Returns the "GX_DRAFT_TIME" extension value as the row time. The result stays 0 when the map
     * or the entry is absent, or when the value is not a Long and the cast throws.
     */
    private static long getMsgTime(LocalRecentContact recent) {
        long msgTime = 0;
        Map<String, Object> extension = recent.getExtension();
        if (extension != null) {
            Object draftTime = extension.get("GX_DRAFT_TIME");
            if (draftTime != null) {
                try {
                    msgTime = (Long) draftTime;
                } catch (Exception ignored) {
                }
            }
        }
        return msgTime;
    }

    @Override
    protected String getContent(RecentContact recent) {
        // setData writes the message text itself from getlContent, so this hook supplies nothing.
        return null;
    }
}
