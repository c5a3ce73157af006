package com.netease.nim.uikit.business.recent.holder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.LocalRecentContact;
import com.netease.nim.uikit.business.recent.ResRecentNotification;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Notification row. Views are looked up again on every convert, so the fields always refer to the
 * views of the current row.
 */
public class NoticeViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, RecentContact> {

    protected TextView tvNotice;
    protected TextView tvName;
    protected TextView tvJob;
    protected TextView tvRead;
    protected TextView tvUnRead;
    protected TextView tvTime;
    protected HeadImageView imgHead;

    protected DropFake tvUnread;  // 未读数红点
    private ImageView imgUnreadExplosion;
    protected int lastUnreadCount; // 红点爆裂动画前变量

    public NoticeViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact recent, int position, boolean isScrolling) {
        inflate(holder, recent);

        refresh(holder, recent, position);
    }

    private void inflate(BaseViewHolder holder, final RecentContact recent) {
        tvNotice = holder.getView(R.id.tv_notice);
        tvName = holder.getView(R.id.tv_name);
        tvJob = holder.getView(R.id.tv_job);
        tvRead = holder.getView(R.id.tv_read);
        tvUnRead = holder.getView(R.id.tv_unread);
        tvTime = holder.getView(R.id.tv_time);
        tvUnread = holder.getView(R.id.unread_number_tip);
        imgUnreadExplosion = holder.getView(R.id.unread_number_explosion);
        imgHead = holder.getView(R.id.img_head);

        // Badge taps go to the adapter's child-click listener.
        holder.addOnClickListener(R.id.unread_number_tip);

        // 长按拖拽删除
        tvUnread.setTouchListener(new DropFake.ITouchListener() {
            @Override
            public void onDown() {
                // The contact is registered before the drag starts, so DropManager knows which row
                // the dragged badge belongs to.
                DropManager.getInstance().setCurrentId(recent);
                DropManager.getInstance().down(tvUnread, tvUnread.getText());
            }

            @Override
            public void onMove(float curX, float curY) {
                DropManager.getInstance().move(curX, curY);
            }

            @Override
            public void onUp() {
                DropManager.getInstance().up();
            }
        });
    }

    private void refresh(BaseViewHolder holder, final RecentContact recent, final int position) {
        // This must be computed before lastUnreadCount is overwritten. It is true only when the
        // count falls from above zero to exactly zero.
        boolean isUnreadCountZero = lastUnreadCount > 0 && recent.getUnreadCount() == 0;
        lastUnreadCount = recent.getUnreadCount();

        // Fixed texts are written first. When noticeInfo is non-null, the fields below replace
        // them and hide tvUnRead.
        initData(recent);

        updateNewIndicator(recent);

        if (isUnreadCountZero) {
            Object currentId = DropManager.getInstance().getCurrentId();
            // The explosion plays only when DropManager's current id is the String "0". Any other
            // id, or none, shows no animation.
            if (currentId instanceof String && currentId.equals("0")) {
                // 从爆裂红点变为0时显示爆裂动画
                imgUnreadExplosion.setImageResource(R.drawable.nim_explosion);
                imgUnreadExplosion.setVisibility(View.VISIBLE);
                // This is posted so the animation starts after this bind returns. The cast relies
                // on nim_explosion, set just above, being an AnimationDrawable.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationDrawable animation = (AnimationDrawable) imgUnreadExplosion.getDrawable();
                        animation.start();
                        getAdapter().notifyItemChanged(getAdapter().getViewHolderPosition(position));  // RecyclerView过上方回收缓存item，取消闪现
                    }
                });
            }
        } else {
            imgUnreadExplosion.setVisibility(View.GONE);
        }
        // Unconditional cast: every item bound by this holder must be a LocalRecentContact.
        ResRecentNotification noticeInfo = ((LocalRecentContact) recent).getResRecentNotification();
        if (noticeInfo != null) {
            tvNotice.setText(noticeInfo.getTitle());
            tvName.setText(noticeInfo.getReleaseUserName());
            tvJob.setText(noticeInfo.getPostName());
            String timeShowString = TimeUtil.getTimeShowString(noticeInfo.getReleaseTime(), true);
            tvTime.setText(timeShowString);
            imgHead.loadAvatar(noticeInfo.getIcon());
            // Only status "1" shows as read. Any other value, including null, shows unread.
            if (TextUtils.equals(noticeInfo.getStatus(),"1")) {
                tvRead.setText("已读");
            } else {
                tvRead.setText("未读");
            }
            tvUnRead.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMultiSelectState(boolean selected) {

    }

    private void updateNewIndicator(RecentContact recent) {
        int unreadCount = recent.getUnreadCount();

        tvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

        tvUnread.setText(unreadCountShowRule(unreadCount));
    }

    protected String unreadCountShowRule(int unreadCount) {
        // Examples: 5 gives "5", 99 gives "99", and 100 or 250 gives "···". Values below 1 are
        // printed as they are.
        unreadCount = Math.min(unreadCount, 100);
        if (unreadCount >= 100) {
            return "···";
        }
        return String.valueOf(unreadCount);
    }

    private void initData(RecentContact recent) {
        tvNotice.setText("关于开展内部培训的通知");
        tvName.setText("王小明");
        tvJob.setText("副总裁");
        tvTime.setText("23分钟前发布");
        tvRead.setText("已读12人");
        tvUnRead.setText("未读31人");
    }
}
