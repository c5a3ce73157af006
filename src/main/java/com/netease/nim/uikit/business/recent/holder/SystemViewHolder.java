/*
 * Binds a system-notification row from the invite-notification info carried by a
 * LocalRecentContact. The date is set directly from the info's time. The message text needs the
 * team name, which is requested through CommonUtil.queryTeamName with a SystemMessageTextHandler.
 * That handler posts the finished text to the UI thread, and the row's tag guards against writing
 * to a row that has since been rebound.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.app.Activity;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.LocalRecentContact;
import com.netease.nim.uikit.business.session.adapter.SystemMessageTextHandler;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SystemViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, RecentContact> {

    private TextView tvSystem;
    private TextView tvDate;
    private BaseQuickAdapter adapter;

    public SystemViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact recent, int position, boolean isScrolling) {
        inflate(holder, recent);
        refreshData(recent, position);
    }

    /**
     * Reads the views from the holder being bound on each call, so the fields always refer to the
     * current row.
     */
    private void inflate(BaseViewHolder holder, RecentContact contact) {
        tvSystem = holder.getView(R.id.tv_system_message);
        tvDate = holder.getView(R.id.tv_system_date_time);
    }

    private void refreshData(RecentContact recent, int position) {
        // Unconditional cast: items bound here must be LocalRecentContact. A null info clears both
        // views.
        InviteNotifyInfoItem info = ((LocalRecentContact) recent).getInviteNotifyInfo();
        final TextView systemView = tvSystem;
        // The tag records which item the row currently shows, so the handler can tell whether the
        // row still belongs to this contact when the name arrives.
        systemView.setTag(recent);
        if (info != null) {
            SystemMessageTextHandler handler = new SystemMessageTextHandler() {
                @Override
                public void setShowText(String teamName) {
                    final String showText = CommonUtil.showNoColorText(info, teamName);
                    ((Activity) adapter.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Identity check. If a row is bound to contact A and then rebound to B
                            // before A's lookup returns, the tag is B and A's text is dropped.
                            if (systemView.getTag() == recent) {
                                systemView.setText(showText);
                            }
                        }
                    });

                }
            };

            CommonUtil.queryTeamName(info.getTeamId(), handler);
            tvDate.setText(TimeUtil.getTimeShowString(info.getTime(), true));
        } else {
            // The tag was already set to this item above, so a lookup still pending from the row's
            // previous item cannot refill the cleared text.
            tvSystem.setText("");
            tvDate.setText("");
        }
    }
}
