/*
 * Extends the IM library's recent-contacts list with app-specific rows: per-app notice rows
 * (CUSTOM_MSG), a system invite row (SYSTEM_TAG) and notice rows (NOTICE_TAG), shown beside the
 * normal team and P2P sessions. onActivityCreated installs the callback that routes clicks and
 * builds digests, then hands over to the base class. handleExtraMessage and loadSystemMessage
 * write rows into the inherited items list. Each first strips its own old rows, then calls
 * refreshMessages. Notice rows the user deleted are stored per user id in the CacheUtil entry
 * "messageDeleteInfos" and are filtered out on later loads. The title bar's search and add actions
 * work only when DataManager.isRegistered() is true.
 */
package com.zalderix.gangxin.agx.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.CacheUtil;
import com.zalderix.gangxin.agx.utils.MiniProgramHelper;
import com.zalderix.gangxin.main.reminder.ReminderManager;
import com.zalderix.gangxin.team.TeamCreateHelper;
import com.heaven7.core.util.Toaster;
import com.netease.nim.avchatkit.service.AudioWindowService;
import com.netease.nim.avchatkit.service.VideoWindowService;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshInviteinfo;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;
import com.netease.nim.uikit.business.recent.LocalRecentContact;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.recent.ResAppNotcie;
import com.netease.nim.uikit.business.recent.ResRecentNotification;
import com.netease.nim.uikit.business.recent.attachment.IDCardAttachment;
import com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoDao;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.eventbus.EventDelete;
import com.netease.nim.uikit.eventbus.StartMsgEvent;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最近联系人列表
 * <p/>
 */
public class RecentContactsFragmentNative extends RecentContactsFragment {

    /**
     * Camera is the only permission checked before the QR scanner opens in setScanListener.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
    };
    private static final String TAG = RecentContactsFragmentNative.class.getName();

    /**
     * The value 1 serves both as the camera permission request code and as the request code whose
     * activity result carries the selected accids for team creation.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Created lazily in initMyView and reused; clicks on CUSTOM_MSG rows are routed through it.
     */
    private MiniProgramHelper helper;
    /**
     * Kept in a field so the same observer instance is passed when registering and when
     * unregistering.
     */
    private Observer<CustomNotification> customNotificationObserver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The callback is set before super.onActivityCreated, so it is already in place during the
        // base class's setup.
        setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Forwards the list's total unread count to the app-wide reminder badge.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                //启动聊天会话
                if (recent instanceof LocalRecentContact) {
                    // Local rows carry their kind in lTag and never open a chat; the method
                    // returns after the switch.
                    int lTag = ((LocalRecentContact) recent).getlTag();
                    String id = null;
                    switch (lTag) {
                        case LocalRecentContact.NOTICE_TAG://跳转至通知详情
                            ResRecentNotification recentNotification = ((LocalRecentContact) recent).getResRecentNotification();
                            // The notice is marked read locally with status "1" before its detail
                            // page opens.
                            recentNotification.setStatus("1");
                            id = recentNotification.getId();
                            toNotificationActivity(id);
                            break;
                        case LocalRecentContact.SYSTEM_TAG://系统消息
                            ActivityUtil.toSystemMessageActivity(getContext());
                            break;
                        case LocalRecentContact.CUSTOM_MSG:
                            String iClick = "";
                            // The row id is passed only when exactly one item is unread. For
                            // example, an unread count of 3 sends an empty string to jumpByAppId.
                            if (((LocalRecentContact) recent).getUnreadCount() == 1) {
                                iClick = ((LocalRecentContact) recent).getId();
                            }
                            helper.jumpByAppId(((LocalRecentContact) recent).getAppId(), iClick);
                            break;

                    }


                    return;
                }
                // Only team and P2P sessions open a chat; other session types do nothing on click.
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    // 跳转到对应的群聊界面
                    NimUIKit.startTeamSession(getActivity(), recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    // 跳转到对应的点对点界面
                    NimUIKit.startP2PSession(getActivity(), recent.getContactId());
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // 设置自定义消息的摘要消息，展示在最近联系人列表的消息缩略栏上
                if (attachment instanceof IDCardAttachment) {
                    return "[个人名片]";
                }
                if (attachment instanceof MultiForwardAttachment) {
                    return "[聊天记录]";
                }
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recentContact) {
                return null;
            }
        });
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void registerCustomNotification(boolean registerAction) {
        //添加自定义通知处理观察者
        super.registerCustomNotification(registerAction);
        // The observer is built on the first call only, so a later call with registerAction false
        // removes the same instance.
        if (customNotificationObserver == null) customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                JSONObject object = JSONObject.parseObject(customNotification.getContent());
                if (object != null) {
                    int type = object.getIntValue("type");

                }
            }
        };
        // registerAction true adds the observer and false removes it, in step with the base
        // class's own registration.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, registerAction);

    }

    @Override
    protected void toNotificationActivity(String id) {
        super.toNotificationActivity(id);
        // The detail page is opened by a relative path; id "42" gives "notice/detail/42".
        String url = "notice/detail/" + id;
        ActivityUtil.toPreviewActivity(getContext(), url, true, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(EventDelete eventDelete) {
        // Type 1 carries a team id as its param; other delete types are ignored here.
        if (eventDelete.getType() == 1) {
            deleteRecentContactForTeam((String) eventDelete.getParam());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(StartMsgEvent startMsgEvent) {
        // Opens a P2P chat with the event's contact and passes the event's message along.
        NimUIKit.startP2pWithMessage(getActivity(),startMsgEvent.getContactId(),startMsgEvent.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeOrg(EventRefreshUIKit eventRefreshUIKit) {
        if (eventRefreshUIKit == null) {
            return;
        }
        // After a data sync, the list is refreshed and the add button is re-enabled or disabled to
        // match the current registration state.
        if (eventRefreshUIKit.getEventName().equals("sync_data")) {
            refreshMessages(false);
            mTitleBar.getItemByType(Items.TYPE_ADD).getView().setEnabled(DataManager.isRegistered());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive after the fragment is detached or destroyed; it is dropped then.
        if (isDetached() || isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_DATA holds the selected accids. Each is looked up in the local user
                    // table for its username, so the two lists line up by index when the team is
                    // created.
                    ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                    ArrayList<String> list = new ArrayList();
                    for (String accid : selected) {
                        list.add(DBUtils.queryFirstUsersByKey("accid", accid).getUsername());
                    }
                    if (getContext() != null) {
                        TeamCreateHelper.createAdvancedTeam(getContext(), new ArrayList<String>(selected), list);
                    }

                }
                break;
        }
    }

    /**
     * No thread mode is set, so this runs on the posting thread, not necessarily the main thread.
     */
    @Subscribe
    public void onEventMainThread(EventRefresh eventRefresh) {
        if (eventRefresh == null) {
            return;
        }
        if (TextUtils.equals(eventRefresh.getEventName(), "update_message")) {
            Log.d(TAG, "onEventMainThread: ............" + msgLoadSuccess);
            // Before the messages have loaded, the notice list is cached under "APP_NOTICE"; after
            // they load, the cached value is cleared to an empty string.
            if (!msgLoadSuccess) {
                CacheUtil.get(getActivity()).put("APP_NOTICE", (ArrayList<ResAppNotcie>) eventRefresh.getParam());
            } else {
                CacheUtil.get(getActivity()).put("APP_NOTICE", "");
            }
            handleExtraMessage((ArrayList<ResAppNotcie>) eventRefresh.getParam());
        }
    }

    @Override
    public void handleExtraMessage(ArrayList<ResAppNotcie> list) {
        //先移除掉原来的多余消息
        for (int i = 0; i < items.size(); i++) {
            RecentContact temp = items.get(i);
            if (temp instanceof LocalRecentContact) {
                if (((LocalRecentContact) temp).getlTag() == LocalRecentContact.CUSTOM_MSG) {
                    items.remove(i);
                    --i;
                }
            }
        }
        // This is the map that saveDeleteMessage writes, keyed by user id, with the rows that user
        // deleted.
        HashMap<String, ArrayList<LocalRecentContact>> deleteData = (HashMap<String, ArrayList<LocalRecentContact>>) CacheUtil.get(GXApplication.getInstance()).getAsObject("messageDeleteInfos");
        ArrayList<LocalRecentContact> deleteMessages = null;
        if (deleteData != null) {
            deleteMessages = deleteData.get(DataManager.getUserId());
        }

        for (ResAppNotcie item : list) {
            boolean flag = true;

            // 已被删除的同一条通知不再显示
            if (null != deleteMessages) {
                for (LocalRecentContact f : deleteMessages) {
                    if (item.getAppId().equals(f.getAppId())
                            && item.getId().equals(f.getId())
                            && item.getUnReadCount() == f.getUnreadCount()) {
                        flag = false;
                        break;
                    }
                }
            }

            if (!flag) {
                continue;
            }

            LocalRecentContact target = new LocalRecentContact();
            target.setAppId(item.getAppId());
            target.setlTag(LocalRecentContact.CUSTOM_MSG);
            target.setlContent(item.getContent());
            target.setlNickName(item.getAppName());
            target.setUnread(item.getUnReadCount());
            target.setId(item.getId());

            // Rows whose app id is "1007" also get FLAG_APPROVAL.
            if ("1007".equals(item.getAppId())) {
                target.addFlags(LocalRecentContact.FLAG_APPROVAL);
            }

            Map<String, Object> extension = new HashMap<>();
            // The push time is stored in the extension map under "GX_DRAFT_TIME".
            extension.put("GX_DRAFT_TIME", item.getPushTime());
            target.setExtension(extension);
            // Pin state is looked up first by user id, then by app id; a missing map or entry
            // means unpinned. A pinned row gets tag 1 and any other row gets -2.
            HashMap<String, Boolean> appPinHashMap = stickCustomMessage.get(getUserId());
            boolean isPin = false;
            if (appPinHashMap != null && appPinHashMap.get(item.getAppId()) != null) {
                isPin = appPinHashMap.get(item.getAppId());
            }
            target.setTag(isPin ? 1l : -2l);
            items.add(target);
        }

        refreshMessages(true);
    }


    @Override
    protected void saveDeleteMessage(LocalRecentContact recent) {

        HashMap<String, ArrayList<LocalRecentContact>> deleteData = (HashMap<String, ArrayList<LocalRecentContact>>) CacheUtil.get(GXApplication.getInstance()).getAsObject("messageDeleteInfos");
        // On the first save no map exists yet, so one is created with an empty slot for the
        // current user.
        if (deleteData == null) {
            deleteData = new HashMap<>();
            deleteData.put(DataManager.getUserId(), null);
        }

        ArrayList<LocalRecentContact> deleteMessages;
        if (deleteData.get(DataManager.getUserId()) == null) {
            deleteMessages = new ArrayList<>();
        } else {
            deleteMessages = deleteData.get(DataManager.getUserId());
        }
        // The list grows only when contains finds no equal entry, so the same row is not stored
        // twice.
        if (!deleteMessages.contains(recent)) {
            deleteMessages.add(recent);
            deleteData.put(DataManager.getUserId(), deleteMessages);
        }

        // The whole map is written back to the cache on every save.
        CacheUtil.get(GXApplication.getInstance()).put("messageDeleteInfos", deleteData);
    }

    @Override
    protected void loadSystemMessage(InviteNotifyInfoItem item) {

        // A null item falls back to the last invite stored in InviteNotifyInfoDao.
        if (item == null) {
            item = InviteNotifyInfoItem.of(InviteNotifyInfoDao.queryLast());
        }
        if (null != this.items) {
            // This local variable is the same list as this.items, not a copy, so removals below
            // change the shown list directly.
            List<RecentContact> items = this.items;

            // Old system rows are removed before the fresh one is added.
            for (int i = 0; i < this.items.size(); i++) {
                RecentContact temp = this.items.get(i);
                if (temp instanceof LocalRecentContact) {
                    if (((LocalRecentContact) temp).getlTag() == LocalRecentContact.SYSTEM_TAG) {
                        items.remove(i);
                    }
                }
            }
            // A new system row is added only when the invite has a non-empty action id.
            if (!TextUtils.isEmpty(item.getActionId())) {
                LocalRecentContact contactNotify = new LocalRecentContact();
                contactNotify.setlTag(LocalRecentContact.SYSTEM_TAG);
                contactNotify.setInviteNotifyInfo(item);
                items.add(contactNotify);
            }
            this.items = items;
            refreshMessages(false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Being sticky, this still receives an invite event posted before this fragment registered.
     * The event is removed after handling so it is not delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateSystemMessage(EventRefreshInviteinfo eventRefreshInviteinfo) {
        loadSystemMessage(eventRefreshInviteinfo.getInfo());
        EventBus.getDefault().removeStickyEvent(eventRefreshInviteinfo);
    }

    /**
     * 监听讨论组的更新
     */
    @Subscribe
    public void updateTeamIcon(Team team) {
        // Any team update forces that team's head image to be rebuilt.
        if (team != null) {
            TeamHeadImageManager.get().startForce(team.getId(), 0, null);
        }


    }

    @Override
    public String getUserId() {
        return DataManager.getUserId();
    }

    @Override
    public boolean hasPermission() {
        return DataManager.isRegistered();
    }


    @Override
    public void initMyView() {


        // The title bar shows search and add items, and any compound drawables are stripped from
        // the title text.
        mTitleBar.getMenuBinder().setMenus(getContext(), Items.TYPE_SEARCH, Items.TYPE_ADD);
        ((TextView) mTitleBar.getViewByType(Items.TYPE_TITLE)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        SimpleViewBinder.Item searchItem = mTitleBar.getItemByType(Items.TYPE_SEARCH);
        searchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermission()) {
                    ActivityUtil.toSearch(getActivity());
                } else {
                    // The toast asks the user to join or create a company.
                    Toaster.show(getContext(), "请加入或创建企业");
                }
            }
        });
        searchItem.bind(getContext());

        SimpleViewBinder.Item itemPlus = mTitleBar.getItemByType(Items.TYPE_ADD);
        // The add button starts disabled for unregistered users and is updated again on each
        // "sync_data" event.
        itemPlus.getView().setEnabled(DataManager.isRegistered());
        itemPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermission()) {
                    showPopupWindow();
                } else {
                    Toaster.show(getContext(), "请加入或创建企业");
                }
            }
        });
        itemPlus.bind(getContext());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Once the list scrolls off the top, the title bar shows its divider and its white
                // background drops to 0.9 alpha; at the top it is back to 1.
                int scrollY = CommonUtil.getScrollY(recyclerView);
                mTitleBar.setLineVisible(scrollY > 0);
                CommonUtil.setBackgroundColor(mTitleBar, Color.WHITE, scrollY > 0 ? 0.9f : 1f);
            }
        });
        // The helper is created only once, even if the view is built again.
        if (helper == null) {
            helper = new MiniProgramHelper(getActivity());
        }
    }

    @Override
    public void setScanListener() {
        // Returns early unless the camera permission is already granted.
        if (!CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, getActivity())) {
            return;
        }
        // Scanning is blocked while a team video call runs in the audio window or while the video
        // window is running.
        if ((AudioWindowService.isStarted && AudioWindowService.typeExtra == AudioWindowService.TYPE_TEAM_VIDEO) || VideoWindowService.isStarted) {
            Toast.makeText(getActivity(), "正在进行视频会议，无法使用扫一扫功能", Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityUtil.toQrcode(getActivity());
    }
}
