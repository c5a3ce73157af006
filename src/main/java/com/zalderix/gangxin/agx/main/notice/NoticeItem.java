/*
 * Renders one ResNotification row for the role given at construction. handleData sets the title,
 * content, sender name and date, then adds a role-specific status. A receiver sees an unread
 * marker when status is 0. A sender sees "已撤回" in one color when releaseStatus is 2, or
 * read/unread counts in another. Tapping a row opens the detail screen; for an unread received
 * notice it also marks the row read locally and asks the adapter to redraw it, so the marker goes
 * away without a reload.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResNotification;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.PageLoaderAdapter;

import kale.adapter.item.AdapterItem;

public class NoticeItem implements AdapterItem<ResNotification> {

    @BindView(R.id.notice_root)
    LinearLayout noticeRoot;
    @BindView(R.id.notice_title)
    TextView noticeTitle;
    @BindView(R.id.notice_content)
    TextView noticeContent;
    @BindView(R.id.notice_name)
    TextView noticeName;
    @BindView(R.id.notice_time)
    TextView noticeTime;
    @BindView(R.id.notice_read)
    TextView noticeRead;
    @BindView(R.id.notice_unread)
    TextView noticeUnread;

    private Context context;
    /**
     * May be null; the local redraw after a tap is then skipped.
     */
    private PageLoaderAdapter adapter;

    private int role;

    public NoticeItem(Context context, PageLoaderAdapter adapter, int role) {
        this.role = role;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_notice_item;
    }

    @Override
    public void bindViews(View root) {
        ButterKnife.bind(this, root);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final ResNotification resNotification, final int position) {
        // Nothing is bound for a null entry, including the click listener.
        if (resNotification != null) {
            noticeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The role and id are passed so the detail screen picks the matching query
                    // endpoint.
                    ActivityUtil.toNoticeDetail(context,role,resNotification.getId());

                    // Only the local copy changes here; the server is told by NoticeDetailActivity
                    // when it loads a status-0 notice.
                    if(adapter != null && role == NoticeFragment.RECEIVE && resNotification.getStatus() == 0){
                        resNotification.setStatus(1);
                        adapter.notifyItemChanged(position);
                    }
                }
            });

            noticeTitle.setText(resNotification.getTitle());
            noticeContent.setText(resNotification.getContent());
            noticeName.setText(resNotification.getReleaseUserName());
            String time = DateUtil.getTime("yyyy.MM.dd",resNotification.getReleaseTime());
            noticeTime.setText(time);
            // A role other than RECEIVE or SEND leaves both status labels as they were.
            switch (role){
                case NoticeFragment.RECEIVE:
                    if (resNotification.getStatus() == 0) {
                        noticeUnread.setVisibility(View.VISIBLE);
                    } else {
                        noticeUnread.setVisibility(View.GONE);
                    }
                    noticeRead.setVisibility(View.GONE);
                    break;
                case NoticeFragment.SEND:
                    noticeUnread.setVisibility(View.GONE);
                    String status;
                    if(resNotification.getReleaseStatus() == 2){
                        status = "已撤回";
                        noticeRead.setTextColor(context.getResources().getColor(R.color.color_f85756));
                    }else {
                        // With readNumber 5 and unreadNumber 2, this gives "已读5人，未读2人".
                        status = "已读"+ resNotification.getReadNumber() +"人" + "，未读" + resNotification.getUnreadNumber() + "人";
                        noticeRead.setTextColor(context.getResources().getColor(R.color.color_bfbfbf));
                    }
                    noticeRead.setText(status);
                    break;
            }
        }
    }
}
