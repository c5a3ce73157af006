/*
 * Shows the members of a team call as a list and lets the call's creator invite more people or
 * mute the others. Call details arrive as intent extras written by startActivityForResult,
 * onIntent copies them into fields, and initRecyclerView hands the same accounts and
 * teamAVChatItems objects to a ContactsSimpleAdapter, so edits made here are what the adapter
 * draws after a notify call. EventBus events for mute and call state update teamAVChatItems and
 * refresh single rows. The back button, the title's back arrow and a returned member selection
 * call backToAvchat, which reopens the audio or video call screen with the current accounts. The
 * activity registers on the EventBus in onCreate and unregisters in onDestroy.
 */
package com.netease.nim.avchatkit.teamavchat.simplelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.utils.StatusTransparentUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatAudioActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.uikit.business.contact.core.eventbus.EventFinish;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;
import com.netease.nim.uikit.eventbus.EventAVchatState;
import com.netease.nim.uikit.eventbus.EventMute;
import com.netease.nim.uikit.notification.UikitCustomNotificationProfile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 群会议列表
 */
public class ContactsSimpleActivity extends UI {
    /**
     * List drawn by contactsSimpleAdapter; its adapter and layout manager are set in
     * initRecyclerView.
     */
    private RecyclerView rvContact;
    private String title;
    /**
     * Passed back unchanged to the call screen in backToAvchat.
     */
    private boolean receivedCall;
    private String roomId;
    private String teamId;
    /**
     * Call id compared with incoming EventMute and EventAVchatState ids; -1 when the extra is
     * missing.
     */
    private long chatId;
    /**
     * Member accounts of the call. After initRecyclerView the creator sits at index 0 and this
     * same list object is the adapter's data, so the adapter row of an account is its index + 1
     * when the add row is shown.
     */
    private ArrayList<String> accounts;
    private String teamName;
    private ContactsSimpleAdapter contactsSimpleAdapter;
    private String creatorAccount;
    private int avChatType;
    /**
     * When true, watchAccounts is the list source and the add row is hidden.
     */
    private boolean isWatch;
    private ArrayList<String> watchAccounts;
    /**
     * Per-member mute flag and call state that the adapter reads when it binds rows.
     */
    private ArrayList<TeamAVChatItem> teamAVChatItems;

    /**
     * Extra keys shared by startActivityForResult and onIntent; a key changed in only one of them
     * loses that value.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_RECEIVED_CALL = "call";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_TEAM_ID = "teamid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_TNAME = "teamName";
    private static final String KEY_CREATOR_ACCOUNT = "creatorAccount";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_WATCH = "isWatch";
    private static final String KEY_WATCH_ACCOUNTS = "watchAccounts";
    private static final String KEY_CHATID = "chatid";
    private static final String KEY_AVCHAT_ITEMS = "avchatItems";

    /**
     * Packs every call field into extras and starts this screen for a result; the context must be
     * an Activity because of the cast at the end.
     */
    public static void startActivityForResult(Context context, String title, boolean receivedCall,
                                              String teamId, String roomId, ArrayList<String> accounts, String teamName, String creatorAccount,
                                              int type, boolean isWatch, ArrayList<String> watchAccounts, long chatId, ArrayList<TeamAVChatItem> teamAVChatItems,
                                              int requestCode) {
        Intent starter = new Intent();
        starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.setClass(context, ContactsSimpleActivity.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_RECEIVED_CALL, receivedCall);
        starter.putExtra(KEY_ROOM_ID, roomId);
        starter.putExtra(KEY_TEAM_ID, teamId);
        starter.putExtra(KEY_ACCOUNTS, accounts);
        starter.putExtra(KEY_TNAME, teamName);
        starter.putExtra(KEY_TYPE, type);
        starter.putExtra(KEY_CREATOR_ACCOUNT, creatorAccount);
        starter.putExtra(KEY_IS_WATCH, isWatch);
        starter.putExtra(KEY_WATCH_ACCOUNTS, watchAccounts);
        starter.putExtra(KEY_CHATID, chatId);
        starter.putExtra(KEY_AVCHAT_ITEMS, teamAVChatItems);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contacts_simple);
        EventBus.getDefault().register(this);
        StatusTransparentUtils.setStatusTransparent(getWindow());
        // title, creatorAccount, accounts and the other fields read below are set only by this
        // call, so it must run before the title bar and initRecyclerView.
        onIntent();
        GXActionBar gxa_title = findViewById(R.id.gxa_title);
        gxa_title.setStyle(4);
        gxa_title.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the call screen with isEdited false before this list closes.
                backToAvchat(false);
                finish();
            }
        });
        gxa_title.setTitle(title);
        rvContact = findViewById(R.id.rv_contact);
        TextView tv_mute = findViewById(R.id.tv_mute);
        LinearLayout ll_mute = findViewById(R.id.ll_mute);
        initRecyclerView();
        // Only the call's creator sees the mute-all bar.
        if (AVChatKit.getAccount().equals(creatorAccount)) {
            ll_mute.setVisibility(View.VISIBLE);
            tv_mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks every other member muted locally first, so the list redraws at once
                    // instead of waiting for the members' replies.
                    for (TeamAVChatItem teamAVChatItem : teamAVChatItems) {//主动操作下前端全部静音
                        if (!TextUtils.equals(AVChatKit.getAccount(), teamAVChatItem.account)) {
                            teamAVChatItem.volumeMute = true;
                        }
                    }
                    contactsSimpleAdapter.notifyDataSetChanged();
                    // Then sends one mute-on custom notification per other member, peer to peer
                    // and to online users only, so offline members receive nothing.
                    for (String account : accounts) {
                        if (!TextUtils.equals(AVChatKit.getAccount(), account)) {
                            final CustomNotificationConfig config = new CustomNotificationConfig();
                            config.enablePush = true;
                            config.enableUnreadCount = true;
                            // Content built from chatId with mute true; the adapter's per-row
                            // toggle uses the same builder.
                            String content = UikitCustomNotificationProfile.sharedInstance().buildContentMute(chatId, true);
                            // 构建通知
                            CustomNotification customNotification = new CustomNotification();
                            customNotification.setFromAccount(AVChatKit.getAccount());
                            customNotification.setSessionId(account);
                            customNotification.setSessionType(SessionTypeEnum.P2P);
                            customNotification.setConfig(config);
                            customNotification.setContent(content);
                            customNotification.setSendToOnlineUserOnly(true);
                            NIMClient.getService(MsgService.class)
                                    .sendCustomNotification(customNotification);
                        }
                    }
                }
            });
        } else {
            ll_mute.setVisibility(View.GONE);
        }
    }

    /**
     * Reads back the extras written by startActivityForResult; chatId and avChatType default to -1
     * when missing.
     */
    private void onIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        receivedCall = intent.getBooleanExtra(KEY_RECEIVED_CALL, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        teamId = intent.getStringExtra(KEY_TEAM_ID);
        chatId = intent.getLongExtra(KEY_CHATID, -1);
        accounts = (ArrayList<String>) intent.getSerializableExtra(KEY_ACCOUNTS);
        teamName = intent.getStringExtra(KEY_TNAME);
        creatorAccount = intent.getStringExtra(KEY_CREATOR_ACCOUNT);
        avChatType = intent.getIntExtra(KEY_TYPE, -1);
        isWatch = intent.getBooleanExtra(KEY_IS_WATCH, false);
        watchAccounts = (ArrayList<String>) intent.getSerializableExtra(KEY_WATCH_ACCOUNTS);
        teamAVChatItems = (ArrayList<TeamAVChatItem>) intent.getSerializableExtra(KEY_AVCHAT_ITEMS);
    }

    private void initRecyclerView() {
        if (isWatch) {
            contactsSimpleAdapter = new ContactsSimpleAdapter(this, watchAccounts, teamId, false);
        } else {
            // Puts the creator first exactly once: absent, it is inserted at index 0; present, it
            // is removed and re-added at 0. Example: [b, a, c] with creator a becomes [a, b, c].
            if (!accounts.contains(creatorAccount))
                accounts.add(0, creatorAccount);
            else {
                accounts.remove(creatorAccount);
                accounts.add(0, creatorAccount);
            }
            // The add row and the per-member mute buttons are enabled only when the current user
            // is the creator.
            contactsSimpleAdapter = new ContactsSimpleAdapter(this, accounts, teamId, AVChatKit.getAccount().equals(creatorAccount), chatId, teamAVChatItems);
        }
        rvContact.setAdapter(contactsSimpleAdapter);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the one the adapter's add row uses when it opens the contact selector with
        // this activity as context.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> memberIds = data.getStringArrayListExtra("RESULT_DATA");
            // Selected ids are appended to the member list, then the call screen is reopened with
            // isEdited true when accounts is non-empty.
            accounts.addAll(memberIds);
            backToAvchat(accounts.size() > 0);
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(EventFinish event) {
        if (null == event)
            return;
        // The "NewChat" id returns to the call screen before closing; an id equal to teamId closes
        // without returning.
        if (event.getTeamId().equals("NewChat")) {
            backToAvchat(false);
            finish();
        }
        if (teamId.equals(event.getTeamId()))
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mute(EventMute eventMute) {
        // Acts only when the account is in this call's list, the call id matches and the current
        // user is the creator, the only user shown mute buttons.
        if (null != eventMute && accounts.contains(eventMute.getEventAccount())) {
            if (eventMute.getEventCallId() == chatId && TextUtils.equals(AVChatKit.getAccount(), creatorAccount) && !TextUtils.isEmpty(eventMute.getEventAccount())) {
                for (TeamAVChatItem teamAVChatItem : teamAVChatItems) {
                    if (TextUtils.equals(eventMute.getEventAccount(), teamAVChatItem.account))
                        teamAVChatItem.volumeMute = eventMute.isEventMute();
                }
                if (accounts.contains(eventMute.getEventAccount())) {
                    // Adapter row is index + 1 because the creator's view has the add row at
                    // position 0; an account at index 2 refreshes row 3.
                    int position = 1 + accounts.indexOf(eventMute.getEventAccount());
                    contactsSimpleAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void state(EventAVchatState eventAVchatState) {
        // Same filter as mute, but copies the member's call state, which the adapter maps to a row
        // label.
        if (null != eventAVchatState && accounts.contains(eventAVchatState.getEventAccount())) {
            if (eventAVchatState.getEventCallId() == chatId && TextUtils.equals(AVChatKit.getAccount(), creatorAccount) && !TextUtils.isEmpty(eventAVchatState.getEventAccount())) {
                for (TeamAVChatItem teamAVChatItem : teamAVChatItems) {
                    if (TextUtils.equals(eventAVchatState.getEventAccount(), teamAVChatItem.account))
                        teamAVChatItem.state = eventAVchatState.getEventState();
                }
                int position = 1 + accounts.indexOf(eventAVchatState.getEventAccount());
                contactsSimpleAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop arriving after this screen is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Reopens the call screen before the default back handling finishes this activity.
        backToAvchat(false);
        super.onBackPressed();
    }

    /**
     * Audio calls reopen TeamAVChatAudioActivity; any other type, including -1 from a missing
     * extra, reopens the video screen, and only that screen receives isEdited.
     */
    private void backToAvchat(boolean isEdited) {
        if (avChatType == AVChatType.AUDIO.getValue()) {
            TeamAVChatAudioActivity.startActivity(this, receivedCall, teamId, roomId, accounts, teamName, creatorAccount);
        } else {
            TeamAVChatVideoActivity.startActivity(this, receivedCall, teamId, roomId, accounts, teamName, creatorAccount, isEdited);
        }
    }
}
