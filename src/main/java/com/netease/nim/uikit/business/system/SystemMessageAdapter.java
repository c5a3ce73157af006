/*
 * Shows a list of group-invitation notifications in a RecyclerView and lets a team owner or
 * manager accept or refuse the pending ones. Binding decides for each row whether to show a
 * timestamp, fills the text through CommonUtil, and picks which buttons show from the item's type.
 * A tap runs a chain of asynchronous checks: local team membership, then the caller's role from
 * the member list, then the invitation's current type from the server. Only an invite that is
 * still pending is acted on. The outcome updates the item in place, is reported to the server and
 * to the inviter, is stored through CommonUtil.insert, and redraws the buttons.
 */
package com.netease.nim.uikit.business.system;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.notification.CustomInviteNotificationProfile;
import com.netease.nim.uikit.business.session.adapter.SystemMessagSateHandler;
import com.netease.nim.uikit.business.session.adapter.SystemMessageTypeHandler;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemDetailViewHolder> {

    /**
     * Held by reference and never copied; the adapter reads its size and elements and changes
     * items in place, so the owner of the list must send notify calls after changing it.
     */
    private List<InviteNotifyInfoItem> infos ;
    /**
     * The context passed to this adapter's constructor.
     */
    private Context context;
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000); a row's time label is hidden when the
     * gap to the following item is below this.
     */
    public final static long splitTime = 5 * 60 * 1000;

     public SystemMessageAdapter(Context context1,List<InviteNotifyInfoItem> infos) {
        context = context1;
        this.infos = infos ;
    }

    @Override
    public SystemDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nim_system_message_item, parent, false);
        return new SystemDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SystemDetailViewHolder holder, int position) {

        final InviteNotifyInfoItem info = infos.get(position);
        // This item's own time, used as the start of the gap measured below.
        long preTime = infos.get(position).getTime();
        // The last row has no successor, so it is compared with the current clock instead: an item
        // 2 minutes old hides its label, and one 10 minutes old shows it.
        if (position == infos.size() - 1) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - preTime < splitTime) {
                holder.systemTime.setVisibility(View.GONE);
            } else {
                holder.systemTime.setVisibility(View.VISIBLE);
                holder.systemTime.setText(TimeUtil.getTimeShowString(info.getTime(), true));
            }
        } else {
            // Example: this item at 10:00 and the next at 10:03 gives a gap of 180000 ms, under
            // 300000, so the label is hidden; a next item at 10:06 shows it. Both branches set
            // visibility explicitly because holders are reused.
            if (infos.get(position+1).getTime() - preTime < splitTime) {
                holder.systemTime.setVisibility(View.GONE);
            } else {
                holder.systemTime.setVisibility(View.VISIBLE);
                holder.systemTime.setText(TimeUtil.getTimeShowString(info.getTime(), true));
            }
        }
        updateView(holder,info);
        // Both buttons share handleButton; which one was pressed is read later from the view id in
        // handleType.
        holder.inviteRefuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton( holder, info, v);
            }
        });
        holder.inviteAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton( holder, info, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Permission gate before anything changes: the team must be in the local cache and marked as
     * joined, then queryMember must report owner or manager; either failure shows the no-authority
     * toast. With no logged-in account queryMember returns without calling back, so the tap does
     * nothing.
     */
    private void handleButton(final SystemDetailViewHolder holder, final InviteNotifyInfoItem info, final View v){
      if( CommonUtil.hasAccoutInTeam(info.getTeamId())){
          CommonUtil.queryMember(info.getTeamId(), new SystemMessagSateHandler() {
              @Override
              public void handleSate(boolean canOperated) {
                  if (canOperated){
                      handleType(holder, info, v);
                  }else {
                      Toast.makeText(context, R.string.no_authority, Toast.LENGTH_SHORT).show();
                  }
              }
          });
      }else {
          Toast.makeText(context, R.string.no_authority, Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * Adds every account in the comma-separated invitee string to the team, so "a,b" becomes
     * ["a","b"]; the result of the add call is not observed here.
     */
    private static void handleInvite(InviteNotifyInfoItem info) {
        String inviteeAccids = info.getInvitees();
        String[] inviteeAccid = inviteeAccids.split(",");
        List<String> accounts = new ArrayList<>() ;
        for(int i = 0; i < inviteeAccid.length;i++){
            accounts.add(inviteeAccid[i]) ;
        }
        NIMClient.getService(TeamService.class).addMembers(info.getTeamId(),accounts) ;
    }

    /**
     * 更新界面
     * @param holder
     * @param info
     */
    private void updateView(SystemDetailViewHolder holder,final InviteNotifyInfoItem info){
        // Compared with equals below, so a logged-in account is needed when binding.
        String account = NimUIKit.getAccount();
        holder.inviteReason.setText( "邀请理由：" +info.getReason());
        // Rows for invitations the current user sent get no action area at all; everyone else gets
        // the buttons chosen by initBtnView.
        if(account.equals(info.getInviter())){//是自己邀请的成员
            holder.inviteHandleBtn.setVisibility(View.GONE);
            holder.systemMesageBtn.setVisibility(View.GONE);
            holder.splitView.setVisibility(View.GONE);
        }else {
            initBtnView(holder,info);
        }
        // showText returns HTML with coloured font tags, hence Html.fromHtml; it returns "" with
        // no logged-in account or an unknown type.
        String string = CommonUtil.showText(info, info.getTeamName());
        holder.inviteMember.setText(Html.fromHtml(string));
    }

    //  6 邀请 7 拒绝 8 同意
    private void initBtnView(SystemDetailViewHolder holder,InviteNotifyInfoItem info){
        // A pending invite shows the agree/refuse area; agreed and refused show a single result
        // label instead. Any other type changes no visibility, so the row keeps whatever an
        // earlier bind set.
        if(info.getType() == CustomInviteNotificationProfile.GROUP_INVITE){
            holder.inviteHandleBtn.setVisibility(View.GONE);
            holder.systemMesageBtn.setVisibility(View.VISIBLE);
            holder.splitView.setVisibility(View.VISIBLE);
        }else if(info.getType() == CustomInviteNotificationProfile.GROUP_INVITE_AGREE){
            holder.inviteHandleBtn.setVisibility(View.VISIBLE);
            holder.inviteHandleBtn.setText(R.string.system_agreeed);
            holder.inviteHandleBtn.setTextColor(context.getResources().getColor(R.color.color_3b84db));
            holder.systemMesageBtn.setVisibility(View.GONE);
            holder.splitView.setVisibility(View.VISIBLE);
        }else if(info.getType() == CustomInviteNotificationProfile.GROUP_INVITE_REFUSE){
            holder.inviteHandleBtn.setVisibility(View.VISIBLE);
            holder.inviteHandleBtn.setText(R.string.system_refuseed);
            holder.systemMesageBtn.setVisibility(View.GONE);
            holder.splitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the inviter about the decision by a P2P custom notification sent from the current
     * account. The content is built from the invitee list, action id, inviter, team, current type
     * and reason, so info.setType must run before this call. Push is on, with showContent as its
     * text and the type in the payload, and delivery to offline users is allowed.
     */
    private static void sendCustomNotification(InviteNotifyInfoItem info , String showContent) {
        CustomNotificationConfig config = new CustomNotificationConfig();
        String currentAccount = NimUIKit.getAccount();
        String inviteeAccids = info.getInvitees();
        String[] inviteeAccid = inviteeAccids.split(",");
        ArrayList<String> accounts = new ArrayList<>() ;
        for(int i = 0; i < inviteeAccid.length;i++){
            accounts.add(inviteeAccid[i]) ;
        }
        config.enablePush = true ;
        String content = CustomInviteNotificationProfile.sharedInstance().buildInviteContent(accounts,info.getActionId(),info.getInviter(), info.getTeamId(), info.getType(),info.getReason());
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(info.getInviter());
        notification.setFromAccount(currentAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        notification.setConfig(config);
        notification.setApnsText(showContent);
        Map<String, Object> pushPayload = new HashMap<>() ;
        pushPayload.put("type",info.getType()) ;
        notification.setPushPayload(pushPayload);
        notification.setSendToOnlineUserOnly(false);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Looks up the row's views once at creation so that binding does no lookups.
     */
    class SystemDetailViewHolder extends RecyclerView.ViewHolder {
        TextView systemTime;
        TextView inviteMember ;
        TextView inviteReason ;
        Button inviteRefuseBtn ;
        Button inviteAgreeBtn ;
        Button inviteHandleBtn ;
        LinearLayout systemMesageBtn ;
        View splitView ;

        public SystemDetailViewHolder(View itemView) {
            super(itemView);
            systemTime = itemView.findViewById(R.id.message_system_item_time);
            inviteMember = itemView.findViewById(R.id.invite_member);
            inviteReason = itemView.findViewById(R.id.invite_reason);
            inviteRefuseBtn = itemView.findViewById(R.id.system_message_refuse_btn);
            inviteAgreeBtn = itemView.findViewById(R.id.system_message_agree_btn);
            inviteHandleBtn = itemView.findViewById(R.id.system_message_handle_btn);
            systemMesageBtn = itemView.findViewById(R.id.system_message_btn);
            splitView = itemView.findViewById(R.id.split);
        }

    }

    /**
     * Asks the server for the invitation's current type before acting, so a row that is out of
     * date is not handled twice. If the server no longer reports GROUP_INVITE, the local item
     * takes that type and a toast says it was already handled. Otherwise agree adds the invitees,
     * and both agree and refuse set the new type locally and on the server and notify the inviter.
     * If the server request fails, this callback never runs.
     */
    private void handleType(SystemDetailViewHolder holder,InviteNotifyInfoItem info, View v){
        CommonUtil.getInviteType(info, new SystemMessageTypeHandler() {
            @Override
            public void setType(int type) {
                // Only the first invitee's name goes into the push text; an account missing from
                // the local database yields "".
                String accid = info.getInvitees().split(",")[0];
                String userName = CommonUtil.queryUserName(accid);
                if(v.getId() == R.id.system_message_agree_btn){
                    if(CustomInviteNotificationProfile.GROUP_INVITE != type){
                        info.setType(type);
                        Toast.makeText(context,"邀请消息已经处理",Toast.LENGTH_SHORT).show();
                    }else {
                        handleInvite(info);
                        info.setType(CustomInviteNotificationProfile.GROUP_INVITE_AGREE) ;
                        CommonUtil.setInviteType(info.getActionId(),CustomInviteNotificationProfile.GROUP_INVITE_AGREE);
                        sendCustomNotification(info,context.getString(R.string.system_message_agree,userName,info.getTeamName()));
                    }

                }else if(v.getId() == R.id.system_message_refuse_btn){
                    if(CustomInviteNotificationProfile.GROUP_INVITE != type){
                        info.setType(type);
                        Toast.makeText(context,"邀请消息已经处理",Toast.LENGTH_SHORT).show();
                    }else {
                        info.setType(CustomInviteNotificationProfile.GROUP_INVITE_REFUSE) ;
                        CommonUtil.setInviteType(info.getActionId(),CustomInviteNotificationProfile.GROUP_INVITE_REFUSE);
                        sendCustomNotification(info,context.getString(R.string.system_message_refuse,userName,info.getTeamName()));
                    }

                }
                // Runs for every outcome, the already-handled one included; insert restamps the
                // time, stores the item and posts a refresh event.
                CommonUtil.insert(info);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Redraws only the buttons from the new type; the text and time label stay
                        // as last bound.
                        initBtnView(holder, info);
                    }
                });
            }
        });
    }

}
