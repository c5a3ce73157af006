/*
 * Renders the member list of a team call, with an optional add row at position 0 when isShowAdd is
 * true. Each member row looks up the account's user records in the local database for name, avatar
 * and post names, and in the creator's view shows a button whose label comes from the matching
 * TeamAVChatItem's state and mute flag. Tapping that button flips its label and sends a mute or
 * unmute custom notification to that member; tapping the add row opens the contact selector with
 * request code 1000, whose result goes to the hosting activity. datas and teamAVChatItems are the
 * caller's objects, so the caller's changes show up after notify calls.
 */
package com.netease.nim.avchatkit.teamavchat.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.notification.UikitCustomNotificationProfile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 会议成员列表adapter
 */
public class ContactsSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<String> datas;
    private String teamId;
    private boolean isShowAdd;
    /**
     * Stays -2 when the four-argument constructor is used.
     */
    private long chatId = -2;
    /**
     * Empty by default so the binding loop runs zero times when no items were passed.
     */
    private ArrayList<TeamAVChatItem> teamAVChatItems = new ArrayList<>();
    LayoutInflater mLayoutInflater;

    /**
     * Form used without per-member call state; chatId and teamAVChatItems keep their field
     * defaults.
     */
    public ContactsSimpleAdapter(Context context, List<String> datas, String teamId, boolean isShowAdd) {
        this.context = context;
        this.datas = datas;
        this.teamId = teamId;
        this.isShowAdd = isShowAdd;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * Stores both lists by reference: the activity mutates datas and teamAVChatItems and then
     * notifies this adapter.
     */
    public ContactsSimpleAdapter(Context context, List<String> datas, String teamId, boolean isShowAdd, long chatId, ArrayList<TeamAVChatItem> teamAVChatItems) {
        this.context = context;
        this.datas = datas;
        this.teamId = teamId;
        this.isShowAdd = isShowAdd;
        this.chatId = chatId;
        this.teamAVChatItems = teamAVChatItems;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ITEM_TYPE ordinal from getItemViewType; any value but the add type
        // inflates a member row.
        if (viewType == ITEM_TYPE.ITEM_TYPE_ADD.ordinal())
            return new AddViewHolder(mLayoutInflater.inflate(R.layout.nim_contacts_simple_add, parent, false));
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.nim_contacts_simple_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            RealmUser user;
            TextView mute = itemViewHolder.mute;
            // With the add row at position 0, row n shows datas[n - 1]; three members give four
            // rows and row 2 shows datas[1].
            if (isShowAdd) {
                user = DBUtils.queryUserByAccidAndMainJob(datas.get(position - 1));
                // The current user's own row gets no button.
                if (TextUtils.equals(AVChatKit.getAccount(), datas.get(position - 1))) {
                    mute.setVisibility(View.GONE);
                } else {
                    mute.setVisibility(View.VISIBLE);
                }
                // Default label "connecting" until a matching item overrides it; setting text,
                // color and background every time also clears values left by a recycled holder.
                mute.setText("连接中");
                mute.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                mute.setBackgroundResource(R.drawable.shape_100_ffffff_3491ff);
                // State mapping: 1 shows the toggle, labelled "unmute" on a filled background when
                // volumeMute is set and "mute" otherwise; 2 shows "not answered", 3 "hung up", and
                // any other value "connecting".
                if (null != teamAVChatItems) {
                    for (TeamAVChatItem teamAVChatItem : teamAVChatItems) {
                        if (TextUtils.equals(datas.get(position - 1), teamAVChatItem.account)) {
                            if (teamAVChatItem.state == 1) {
                                if (teamAVChatItem.volumeMute) {
                                    mute.setText("取消静音");
                                    mute.setTextColor(context.getResources().getColor(R.color.white));
                                    mute.setBackgroundResource(R.drawable.shape_100_3491ff);
                                } else {
                                    mute.setText("静音");
                                    mute.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                                    mute.setBackgroundResource(R.drawable.shape_100_ffffff_3491ff);
                                }
                            } else if (teamAVChatItem.state == 3) {
                                mute.setText("已挂断");
                                mute.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                                mute.setBackgroundResource(R.drawable.shape_100_ffffff_3491ff);
                            } else if (teamAVChatItem.state == 2) {
                                mute.setText("未接听");
                                mute.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                                mute.setBackgroundResource(R.drawable.shape_100_ffffff_3491ff);
                            } else {
                                mute.setText("连接中");
                                mute.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                                mute.setBackgroundResource(R.drawable.shape_100_ffffff_3491ff);
                            }
                        }
                    }
                }
                // Effectively final copy so the click listener can capture the row's user.
                RealmUser realmUser = user;
                mute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label text itself holds the toggle's state: "unmute" sends mute
                        // false and switches to "mute"; "mute" sends mute true and switches to
                        // "unmute"; any other label, such as "hung up", makes the click do
                        // nothing.
                        if (TextUtils.equals("取消静音", mute.getText().toString())) {
                            mute.setText("静音");
                            mute.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                            mute.setBackgroundResource(R.drawable.shape_100_ffffff_3491ff);
                            String content = UikitCustomNotificationProfile.sharedInstance().buildContentMute(chatId, false);
                            final CustomNotificationConfig config = new CustomNotificationConfig();
                            config.enablePush = true;
                            config.enableUnreadCount = true;
                            // 构建通知
                            CustomNotification customNotification = new CustomNotification();
                            customNotification.setFromAccount(AVChatKit.getAccount());
                            // Goes to the row's account as a peer-to-peer notification to online
                            // users only.
                            customNotification.setSessionId(realmUser.getAccid());
                            customNotification.setSessionType(SessionTypeEnum.P2P);
                            customNotification.setConfig(config);
                            customNotification.setContent(content);
                            customNotification.setSendToOnlineUserOnly(true);
                            NIMClient.getService(MsgService.class)
                                    .sendCustomNotification(customNotification);
                        } else if (TextUtils.equals("静音", mute.getText().toString())) {
                            mute.setText("取消静音");
                            mute.setTextColor(context.getResources().getColor(R.color.white));
                            mute.setBackgroundResource(R.drawable.shape_100_3491ff);
                            String content = UikitCustomNotificationProfile.sharedInstance().buildContentMute(chatId, true);
                            final CustomNotificationConfig config = new CustomNotificationConfig();
                            config.enablePush = true;
                            config.enableUnreadCount = true;
                            // 构建通知
                            CustomNotification customNotification = new CustomNotification();
                            customNotification.setFromAccount(AVChatKit.getAccount());
                            customNotification.setSessionId(realmUser.getAccid());
                            customNotification.setSessionType(SessionTypeEnum.P2P);
                            customNotification.setConfig(config);
                            customNotification.setContent(content);
                            customNotification.setSendToOnlineUserOnly(true);
                            NIMClient.getService(MsgService.class)
                                    .sendCustomNotification(customNotification);
                        }
                    }
                });

            } else {
                // Without the add row, positions map straight onto datas and no button is shown.
                user = DBUtils.queryUserByAccidAndMainJob(datas.get(position));
                mute.setVisibility(View.GONE);
            }
            // The name comes from the record matched by account and main job, while the post text
            // below is built from every record with the same accid.
            itemViewHolder.nickName.setText(user.getUsername());
            List<RealmUser> realmUsers = DBUtils.queryUsersByKey("accid", user.getAccid());
            TextView tv_position = itemViewHolder.position;
            if (null != realmUsers && realmUsers.size() > 0) {
                // With several records, the main post (getMainJob() == 1) is inserted at the
                // front, each other post is appended after a slash, and a label icon marks the
                // combined text. Example: records [A part-time, B main, C part-time] build "/A",
                // then "B/A", then "B/A/C".
                if (realmUsers.size() > 1) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < realmUsers.size(); j++) {
                        if (realmUsers.get(j).getMainJob() == 1) {//主要岗位
                            builder.insert(0, realmUsers.get(j).getPostName());
                        } else {//兼任岗位
                            builder.append("/");
                            builder.append(realmUsers.get(j).getPostName());
                        }
                    }
                    Drawable img = context.getResources().getDrawable(com.netease.nim.uikit.R.drawable.icon_mainjob_label);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    tv_position.setCompoundDrawables(img, null, null, null);
                    tv_position.setText(builder.toString());
                } else {
                    // A single record shows its post name without the icon; no record gives empty
                    // text, which hides the view below.
                    tv_position.setCompoundDrawables(null, null, null, null);
                    tv_position.setText(realmUsers.get(0).getPostName());
                }
            } else {
                tv_position.setCompoundDrawables(null, null, null, null);
                tv_position.setText("");
            }
            tv_position.setVisibility(TextUtils.isEmpty(tv_position.getText()) ? View.GONE : View.VISIBLE);
            itemViewHolder.headImageView.loadAvatar(user.getAvatar());
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                    option.teamId = teamId;
                    option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                    option.title = "添加参会人员";
                    // Caps the call at 20 members in total, floored at 0: 5 current members allow
                    // 15 more, 22 allow none.
                    option.maxSelectNum = 20 - datas.size() > 0 ? 20 - datas.size() : 0;
                    option.maxSelectNumVisible = true;
                    // Current members are disabled in the selector so they cannot be picked again.
                    option.itemDisableFilter = new ContactIdFilter(datas);
                    option.minSelectNum = 1;
                    option.allowSelectEmpty = true;
                    // The result returns to the context's onActivityResult with code 1000, which
                    // ContactsSimpleActivity handles.
                    NimUIKit.startContactSelector(context, option, 1000);
                }
            });
        }
    }

    /**
     * Ordinals double as the RecyclerView view types.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_ADD,
        ITEM_TYPE_ITEM
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 of a list with isShowAdd set is the add row.
        if (isShowAdd && position == 0)
            return ITEM_TYPE.ITEM_TYPE_ADD.ordinal();
        return ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
    }

    @Override
    public int getItemCount() {
        // One extra row for the add button when it is shown.
        return isShowAdd ? datas.size() + 1 : datas.size();
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        //添加按钮
        TextView add;


        public AddViewHolder(View view) {
            super(view);
            this.add = view.findViewById(R.id.tv_add);

        }
    }


    /**
     * 联系人条目
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        //头像
        HeadImageView headImageView;
        //昵称
        TextView nickName;
        //职位
        TextView position;
        /**
         * Mute or call-state button; hidden on the current user's row and on every row when
         * isShowAdd is false.
         */
        TextView mute;

        public ItemViewHolder(View view) {
            super(view);
            this.headImageView = (HeadImageView) view.findViewById(R.id.img_head);
            this.nickName = (TextView) view.findViewById(R.id.tv_nickname);
            this.position = (TextView) view.findViewById(R.id.tv_position);
            this.mute = (TextView) view.findViewById(R.id.tv_mute);

        }
    }
}
