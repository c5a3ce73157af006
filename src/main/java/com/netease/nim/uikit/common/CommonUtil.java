/*
 * Static helpers for the invitation feature and for recent-contact tags, which treat the
 * RecentContact tag as a bit set. The invitation helpers work in three layers: lookups of names
 * and team data from the local database and the IM SDK, two HTTP calls that read and write an
 * invitation's type by action id, and text builders that turn an item into display strings. insert
 * ties these together by filling names and team name, then storing the item and posting a sticky
 * event. Every network and SDK call here is asynchronous and answers through callbacks.
 */
package com.netease.nim.uikit.common;

import android.text.TextUtils;
import android.util.Log;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshInviteinfo;
import com.netease.nim.uikit.business.notification.CustomInviteNotificationProfile;
import com.netease.nim.uikit.business.recent.Inviteinfo;
import com.netease.nim.uikit.business.session.adapter.SystemMessagSateHandler;
import com.netease.nim.uikit.business.session.adapter.SystemMessageTextHandler;
import com.netease.nim.uikit.business.session.adapter.SystemMessageTypeHandler;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.InviteNotifyInfo;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoDao;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class CommonUtil {
    /**
     * ORs the bits in and keeps those already set, e.g. old 0b0010 with tag 0b0100 gives 0b0110.
     */
    public static void addTag(RecentContact recentContact, long tag) {
        long oldTag = recentContact.getTag();
        long newTag = oldTag | tag;
        recentContact.setTag(newTag);
    }

    /**
     * Clears only the given bits: old 0b0110 with tag 0b0100 gives 0b0010, and bits not in tag are
     * kept.
     */
    public static void removeTag(RecentContact recentContact, long tag) {
        long oldTag = recentContact.getTag();
        long newTag = ~tag & oldTag;
        recentContact.setTag(newTag);
    }

    /**
     * True only when all bits of tag are set: with 0b0110, tag 0b0100 gives true but 0b0101 gives
     * false. A tag of 0 always gives true.
     */
    public static boolean isTagSet(RecentContact recentContact, long tag) {
        long value = recentContact.getTag() & tag;
        return value == tag;
    }

    /**
     * Resolves a team's name through the SDK; failure or exception reports "" so the callback is
     * always answered.
     */
    public static void queryTeamName(final String teamId, final SystemMessageTextHandler callBack) {
        NIMClient.getService(TeamService.class).searchTeam(teamId)
                .setCallback(new RequestCallback<Team>() {  // 请求回调
            @Override
            public void onSuccess(Team team) {
                String teamName = team.getName();
                callBack.setShowText(teamName);
            }
            @Override
            public void onFailed(int code) {
                callBack.setShowText("");
            }
            @Override
            public void onException(Throwable exception) {
                callBack.setShowText("");
            }
        });
    }

    /**
     * Local database lookup only; returns "" when the account is not stored, which callers treat
     * as a sign to use the name kept on the item.
     */
    public static String queryUserName(String accid) {

        RealmUser user = DBUtils.queryUserByAccid(accid);
        if(null == user){
            return "";
        }
        return user.getUsername() ;
    }

    /**
     * Writes the new type for an action id without waiting: JSON {actionId, type} is sent on the
     * IO scheduler, the response is ignored and errors are only printed, so callers never learn
     * whether it succeeded.
     */
    public static void setInviteType(String actionId, int type){
        HashMap<String, Object> map = new HashMap<>();
        map.put("actionId", actionId);
        map.put("type", type);
        HttpMethods.getInstance()
                .mApi
                .postBody("im/team/insert", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads the invitation's current type from the server by action id; HttpFunc unwraps the
     * HttpResult envelope into an Inviteinfo. On success the handler runs on the main thread; on
     * any error it is never called, so the caller waits silently.
     */
    public static void getInviteType(InviteNotifyInfoItem info, final SystemMessageTypeHandler typeHandler){
        HashMap<String, Object> map = new HashMap<>();
        map.put("actionId", info.getActionId());
        HttpMethods.getInstance()
                .mApi
                .postBody("im/team/getByActionId", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<Inviteinfo>(new TypeToken<HttpResult<Inviteinfo>>() {
                }.getType()))
                .subscribe(new Consumer<Inviteinfo>() {
                    @Override
                    public void accept(Inviteinfo inviteinfo) throws Exception {
                        int type = inviteinfo.getType();
                        typeHandler.setType(type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds the HTML line for the adapter from the names stored on the item. It returns "" with
     * no logged-in account or with a type outside the three invitation types. For agree and
     * refuse, the inviter's own view leaves out the inviter's name while others see it, and the
     * status word is appended inside a coloured font tag.
     */
    public static String showText(InviteNotifyInfoItem item, String teamName){
        String invitees = item.getInvitees();
        String[] inviteeAccid = invitees.split(",");
        String text = "";
        String accout = NimUIKit.getAccount();
        if(TextUtils.isEmpty(accout)){
            return "";
        }
        int realType = item.getType();
        switch (realType){
            case CustomInviteNotificationProfile.GROUP_INVITE: //邀请进群
                // More than one comma-separated invitee picks the group wording, e.g. "a,b" rather
                // than "a".
                text = inviteeAccid.length > 1 ?  NimUIKit.getContext().getString(R.string.invite_group_message,item.getInviterName(),
                    item.getInviteesName(),teamName) : NimUIKit.getContext().getString(R.string.invite_message,item.getInviterName(),item.getInviteesName(),teamName);
                break;
            case CustomInviteNotificationProfile.GROUP_INVITE_AGREE: //同意
                text = accout.equals(item.getInviter()) ?
                        NimUIKit.getContext().getString(R.string.system_message_info,
                               item.getInviteesName(),teamName)+"<font color= \"#3491ff\">已通过</font>。"  :
                        NimUIKit.getContext().getString(R.string.system_message_onebody_info,
                                item.getInviterName(),item.getInviteesName(),teamName)+"<font color= \"#3491ff\">已通过</font>。";
                break;
            case CustomInviteNotificationProfile.GROUP_INVITE_REFUSE://拒绝
                text = accout.equals(item.getInviter()) ?
                        NimUIKit.getContext().getString(R.string.system_message_info,
                                item.getInviteesName(),teamName)+"<font color= \"#f22229\">被拒绝</font>，请联系管理员。"  :
                        NimUIKit.getContext().getString(R.string.system_message_onebody_info,
                                item.getInviterName(),item.getInviteesName(),teamName)+"<font color= \"#f22229\">被拒绝</font>，请联系管理员。";
                break;
            default:
                break;
        }
        return text ;
    }

    /**
     * Plain-text variant that prefers names found in the local database, falling back to those
     * stored on the item, and prefers the passed team name over the stored one. Only the first
     * invitee's name is looked up.
     */
    public static String showNoColorText(final InviteNotifyInfoItem item,String teamName){
        String invitees = item.getInvitees();
        String[] inviteeAccid = invitees.split(",");
        String inviteeName = "";
        String inviterName = "";
        String inviteInfoTeamName = "";
        if(TextUtils.isEmpty(queryUserName(inviteeAccid[0]))){
            inviteeName = item.getInviteesName();
        }else {
            inviteeName = queryUserName(inviteeAccid[0]);
        }
        if(TextUtils.isEmpty(queryUserName(item.getInviter()))){
            inviterName = item.getInviterName();
        }else {
            inviterName = queryUserName(item.getInviter());
        }
        if(TextUtils.isEmpty(teamName)){
            inviteInfoTeamName = item.getTeamName();
        }else {
            inviteInfoTeamName = teamName;
        }
        String accout = NimUIKit.getAccount();
        if(TextUtils.isEmpty(accout)){
            return "";
        }
        String text = "";
        // The inviter sees a result message once the invite is no longer pending, and any such
        // type other than refuse is worded as agree. Everyone else, and the inviter while the
        // invite is pending, sees the invitation wording.
        if(accout.equals(item.getInviter()) && item.getType() != CustomInviteNotificationProfile.GROUP_INVITE){
            if(item.getType() == CustomInviteNotificationProfile.GROUP_INVITE_REFUSE){
                text = NimUIKit.getContext().getString(R.string.system_message_refuse,
                        inviteeName,inviteInfoTeamName);
            }else {
                text = NimUIKit.getContext().getString(R.string.system_message_agree,
                        inviteeName,inviteInfoTeamName);
            }
        }else {
            text = inviteeAccid.length > 1 ?  NimUIKit.getContext().getString(R.string.invite_group_message,inviterName,
                    inviteeName,inviteInfoTeamName) : NimUIKit.getContext().getString(R.string.invite_message,inviterName,inviteeName,inviteInfoTeamName);
        }
        return text ;
    }

    /**
     * Uses only the locally cached team; an unknown id or a team the user is not in gives false
     * without a network call.
     */
    public static boolean hasAccoutInTeam(String teamId){
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if(team != null && team.isMyTeam()){
            return true ;
        }
        return false ;
    }

    /**
     * The callback gets true only when the current account appears in the member list as manager
     * or owner; a normal member, absence from the list, failure or exception gives false. With no
     * logged-in account it returns early and the callback is never invoked.
     */
    public static void queryMember(String teamId, final SystemMessagSateHandler callback){
        String account = NimUIKit.getAccount();
        if(TextUtils.isEmpty(account)){
            return;
        }
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {

            @Override
            public void onSuccess(List<TeamMember> param) {
                //判断操作者的权限，管理员和群主是true ， 普通群成员是false
                //群管理员 TeamMemberType.Manager
                //群主 TeamMemberType.Owner
                //群成员TeamMemberType.Normal
                for (TeamMember member : param){
                    // Returns at the first qualifying match, so the callback fires exactly once.
                    if(NimUIKit.getAccount().equals(member.getAccount())){
                        if(member.getType() == TeamMemberType.Manager || member.getType() == TeamMemberType.Owner) {
                           callback.handleSate(true);
                            return ;
                        }
                    }

                }
                callback.handleSate(false);
            }

            @Override
            public void onFailed(int code) {
                callback.handleSate(false);
            }

            @Override
            public void onException(Throwable exception) {
                callback.handleSate(false);
            }
        });
    }

    /**
     * Completes an item before storing it: names are replaced by local database values when found,
     * the time becomes now, and the owner account is set. The team name is refreshed from the SDK
     * when the search succeeds and kept as it was otherwise. Storing and the sticky refresh event
     * happen in every outcome, but only after the search answers.
     */
    public static void insert(final InviteNotifyInfoItem info){
        String inviteeAccid = info.getInvitees().split(",")[0];
        String inviteeName = CommonUtil.queryUserName(inviteeAccid);
        String inviterName = CommonUtil.queryUserName(info.getInviter());
        if(!TextUtils.isEmpty(inviterName)){
            info.setInviterName(inviterName) ;
        }
        if(!TextUtils.isEmpty(inviteeName)){
            info.setInviteesName(inviteeName);
        }
        // This becomes the handling time rather than the original send time, which moves where the
        // adapter places its time labels.
        info.setTime(Calendar.getInstance().getTimeInMillis());
        info.setAccout(NimUIKit.getAccount());
        Log.d("CommonUtil", "insert: inviteeName"+inviteeName+"inviterName = "+ inviterName);
        NIMClient.getService(TeamService.class).searchTeam(info.getTeamId()).setCallback(new RequestCallback<Team>() {  // 请求回调
            @Override
            public void onSuccess(Team team) {
              info.setTeamName(team.getName());
              updateInviteNotifyInfo() ;
                Log.d("CommonUtil", "onSuccess");
            }
            @Override
            public void onFailed(int code) {
                updateInviteNotifyInfo() ;
                Log.d("CommonUtil", "onFailed");
            }
            @Override
            public void onException(Throwable exception) {
                updateInviteNotifyInfo() ;
                Log.d("CommonUtil", "onException");
            }

            // Stores a converted copy through the DAO, then posts a sticky event so that a
            // subscriber registering later still receives the latest item.
            private void updateInviteNotifyInfo(){
                InviteNotifyInfoDao.insertOrUpdate(InviteNotifyInfo.of(info));
                EventBus.getDefault().postSticky(new EventRefreshInviteinfo(info));
            }
        });
    }
}
