/*
 * Renders one recent conversation found by search: avatar, name with an optional job title, the
 * last message as "sender:content" with highlighting, and its time. A tap opens the matching chat.
 * LocalRecentContact entries are handled apart, taking their name from the sender nick and their
 * icon from a tag. Other entries take their name from UserInfoHelper and their avatar by session
 * type.
 */
package com.zalderix.gangxin.agx.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.CacheUtil;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.LocalRecentContact;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import kale.adapter.item.AdapterItem;

public class RecentContactHolder extends BaseSearchItem implements AdapterItem<RecentContact> {
    @BindView(R.id.img_head)
    HeadImageView imgHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.root)
    FrameLayout root;
    private Context context;
    private CacheUtil cacheUtil;

    @Override
    public int getLayoutResId() {
        return R.layout.item_recent_contact;
    }

    @Override
    public void bindViews(View view) {
        this.context = view.getContext();
        cacheUtil = CacheUtil.get(view.getContext());
        ButterKnife.bind(this, view);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final RecentContact data, int position) {
        loadPortrait(data, position);
        loadNickLabel(data);
        // The whole "nick:content" string goes through highlighting, so a query that matches the
        // sender's nick is colored too.
        String contentMsg = data.getFromNick() + ":" + data.getContent();
        setText(tvMessage, contentMsg);
        tvDateTime.setText(TimeUtil.getTimeShowString(data.getTime(), true));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only team and one-to-one sessions open a chat, and a tap on any other session
                // type does nothing.
                if (data.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(context, data.getContactId());
                } else if (data.getSessionType() == SessionTypeEnum.P2P) {
                    NimUIKit.startP2PSession(context, data.getContactId());
                }
            }
        });
    }

    private void loadNickLabel(RecentContact recent) {
        String content = "";
        // The role is cleared up front so a recycled row loses the previous title when the current
        // item has none.
        tvRole.setText("");
        if (recent instanceof LocalRecentContact) {
            //本地联系人特殊处理
            content = recent.getFromNick();
        } else {
            content = UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType());
            // The role is filled only for one-to-one chats whose stored user has a non-empty post
            // name. Otherwise tvRole stays empty.
            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                RealmUser user = DBUtils.queryUserByAccidAndMainJob(recent.getContactId());
                if (user != null && !TextUtils.isEmpty(user.getPostName())) {
                    //职位信息
                    setText(tvRole, user.getPostName());
                }
            }
        }
        setText(tvNickname, content);
    }

    /**
     * Chooses the avatar source: a tag icon for local entries, the buddy avatar for P2P, and the
     * team head for teams. Any other session type leaves the image as it was.
     */
    private void loadPortrait(final RecentContact recent, final int position) {
        if (recent instanceof LocalRecentContact) {
            //本地联系人特殊处理
            LocalRecentContact contact = (LocalRecentContact) recent;
            int viewType = contact.getlTag();
            // Only the notice and team tags have fixed icons. Any other tag leaves the current
            // image unchanged.
            if (viewType == LocalRecentContact.NOTICE_TAG) {
                imgHead.setImageResource(R.drawable.icon_broadcast);

            } else if (viewType == LocalRecentContact.TEAM_TAG) {
                imgHead.setImageResource(R.drawable.icon_group);
            }
        } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
            imgHead.loadBuddyAvatar(recent.getContactId());

        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            // The team is fetched from the UIKit team provider by contact id and passed straight
            // to setTeamIcon, which reads its id.
            Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
            setTeamIcon(team, position);
        }
    }

    private void setTeamIcon(Team team, int position) {

        // Unlike GroupHolder, this callback sets the bitmap without a null check, and its fallback
        // is the default avatar rather than the group one.
        TeamHeadImageManager.get().loadHeadImage(team.getId(), position, new TeamHeadImageManager.Callback() {
            @Override
            public void apply(String teamId, int position, Bitmap bitmap) {
                imgHead.setImageBitmap(bitmap);
            }

            @Override
            public void applyDefault(String teamId, int position) {
                imgHead.setImageResource(R.drawable.nim_avatar_default);
            }
        });
    }
}
