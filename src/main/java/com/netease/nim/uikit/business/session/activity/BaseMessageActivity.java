/*
 * Keeps one list, items, that the adapter draws straight from: history pages go in at its head,
 * sent and arriving messages at its tail, and SDK events (status, progress, revoke, clear) change
 * rows they find by uuid. onCreate wires the views, registers the observers, loads the first page
 * and, in team chats, starts the read-count updates; onDestroy undoes the registrations and stops
 * those updates. Forwarding takes two steps: the chosen message or the checked messages are kept
 * in fields, the contact selector starts with a request code of this class, and onActivityResult
 * hands the picked contact to a forward helper. Any other request code goes to the "+" action
 * whose index it carries.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.module.list.MsgObserver;
import com.netease.nim.uikit.business.session.module.list.MultiEveryForwardHelper;
import com.netease.nim.uikit.business.session.module.list.MultiWholeForwardHelper;
import com.netease.nim.uikit.business.session.module.list.SingleForwardHelper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.api.bean.MessageRecordData;
import com.netease.nim.uikit.common.realm.ReadItemManager;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.support.popup.CommonPopup;
import com.netease.nim.uikit.support.popup.MsgPopupAction;
import com.netease.nim.uikit.support.popup.OnPopupMsgPrepareListenerImpl;
import com.netease.nim.uikit.support.popup.PopupAction;
import com.netease.nim.uikit.support.popup.PopupHelper;
import com.netease.nim.uikit.support.popup.PopupItem;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.audio.AudioPlayManager;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat (nim_message_activity): the session's history, older pages loaded when the list is
 * scrolled to its top, the messages that arrive, the input with its send button and the "+"
 * panel actions of the session type. A long press on a message shows its menu (copy, revoke,
 * forward, multi-select: the checked messages forwarded one by one or merged). The session id comes
 * in the extra "account".
 */
public abstract class BaseMessageActivity extends UI implements ModuleProxy, MsgViewHolderBase.OnLongClickListener, MsgObserver {

    /**
     * The size of one history page; a page that comes back shorter than this ends the loading (see
     * loadHistory).
     */
    private static final int LOAD_COUNT = 20;
    /** The contact selector that picks whom a message is forwarded to (no action's index above 8 bits). */
    private static final int REQUEST_FORWARD = 0x7f;
    /** The contact selector that picks whom the checked messages are forwarded to. */
    private static final int REQUEST_MULTI_FORWARD = 0x7e;

    /**
     * Read from the intent in onCreate; every session filter and query of the chat compares
     * against it.
     */
    protected String sessionId;
    /**
     * The same container goes to every action and forward helper, so they send through this
     * activity as its ModuleProxy.
     */
    protected Container container;
    private RecyclerView messageListView;
    private EditText editTextMessage;
    private MsgAdapter adapter;
    /**
     * Shared with the adapter by reference, so every change here needs an adapter notify; older
     * pages are put at the head and new messages at the tail.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private List<BaseAction> actions;
    /**
     * True while a history query is in flight, so scroll events that reach the top again do not
     * start a second one.
     */
    private boolean loading;
    /**
     * Set once a page comes back short; after that loadHistory returns at once.
     */
    private boolean noMoreHistory;
    /**
     * Kept from starting the contact selector until its result arrives in onActivityResult.
     */
    private IMMessage forwardMessage;
    private List<IMMessage> forwardMessages;
    /**
     * The forward mode chosen with the bar's buttons: true sends the checked messages one by one,
     * false merges them.
     */
    private boolean forwardAsSingle;
    /**
     * Only set in team chats and null otherwise, which onDestroy checks before disposing.
     */
    private Disposable readStateRequest;

    protected abstract SessionTypeEnum getSessionType();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra(NimUIKitImpl.EXTRA_ACCOUNT);
        // Built after sessionId is read, since the container carries the id, the type and this
        // activity as the proxy.
        container = new Container(this, sessionId, getSessionType(), this);
        ((TextView) findView(R.id.message_title)).setText(UserInfoHelper.getUserTitleName(sessionId, getSessionType()));
        findView(R.id.message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageListView = findView(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(messageListView, items);
        messageListView.setAdapter(adapter);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative dy is a scroll upward, and canScrollVertically(-1) being false means
                // the top row is reached, so the next older page is asked for.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadHistory();
                }
            }
        });

        editTextMessage = findView(R.id.editTextMessage);
        // Text handed in through the intent is preset in the input.
        String text = getIntent().getStringExtra(NimUIKitImpl.EXTRA_TEXT);
        if (text != null) {
            editTextMessage.setText(text);
        }
        findView(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is trimmed to empty and sends nothing.
                String content = editTextMessage.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The input is cleared only when sendMessage returns true, which it always does
                // here.
                if (sendMessage(MessageBuilder.createTextMessage(sessionId, getSessionType(), content))) {
                    editTextMessage.setText("");
                }
            }
        });
        // Called after the container exists, because initActions hands it to each action.
        initActions();
        findView(R.id.message_forward_each).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardSelectedMessages(true);
            }
        });
        findView(R.id.message_forward_whole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardSelectedMessages(false);
            }
        });
        findView(R.id.message_multi_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowMultiSelect(false);
            }
        });

        // Observers are registered before the first page loads; a message that arrives meanwhile
        // is kept out of the page by the uuid check in loadHistory.
        registerObservers(true);
        AudioPlayManager.get().setMediaCallback(audioCallback);
        loadHistory();
        if (getSessionType() == SessionTypeEnum.Team) {
            // the read counts of the sent messages, now and at the backend's refresh interval
            readStateRequest = ReadItemManager.get().startUpdateReadState(new Consumer<List<MessageRecordData>>() {
                @Override
                public void accept(List<MessageRecordData> records) {
                    adapter.putReadRecords(records);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void initActions() {
        // The list's positions become the actions' indexes, which makeRequestCode puts in the high
        // byte: the third action (index 2) asking with code 5 gets (2 + 1) << 8 + 5 = 773.
        actions = SessionCustomization.get(getSessionType()).actions;
        LinearLayout actionsLayout = findView(R.id.actionsLayout);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // Index and container must be set before the first click, since the action builds
            // request codes and sends messages through them.
            action.setIndex(i);
            action.setContainer(container);
            TextView button = new TextView(this);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setPadding(16, 8, 16, 8);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button);
        }
    }

    /** The page of messages before the first one shown (before now when none is shown). */
    private void loadHistory() {
        if (loading || noMoreHistory) {
            return;
        }
        loading = true;
        // With nothing shown, the anchor is an empty message stamped 1 ms after now, so the newest
        // stored message is still older than the anchor and falls in the first page.
        IMMessage anchor = items.isEmpty()
                ? MessageBuilder.createEmptyMessage(sessionId, getSessionType(), System.currentTimeMillis() + 1)
                : items.get(0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // Cleared before the early returns so that a failed query, with a null
                        // result, does not block later loads; the next scroll to the top tries
                        // again.
                        loading = false;
                        if (isDestroyedCompatible() || result == null) {
                            return;
                        }
                        boolean first = items.isEmpty();
                        // For example, 20 messages back means more may exist, while 13 means the
                        // start of the history is reached.
                        noMoreHistory = result.size() < LOAD_COUNT;
                        List<IMMessage> older = new ArrayList<>();
                        for (IMMessage m : result) {
                            // one that arrived while the page loaded is shown already
                            if (indexOf(m.getUuid()) < 0) {
                                older.add(m);
                            }
                        }
                        // Put before the messages already shown, keeping them at the tail.
                        items.addAll(0, older);
                        // Handed to ReadItemManager like the messages sendMessage adds, so their
                        // read counts can be shown.
                        ReadItemManager.get().addSendMessageIds(older);
                        adapter.notifyDataSetChanged();
                        // Only the first page scrolls to the newest message; later pages do not
                        // jump to the end.
                        if (first) {
                            scrollToBottom();
                        }
                    }
                });
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        // The false argument marks this as a first send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
        // A message for another session, as a merged forward makes, is sent but not shown here;
        // the method still reports true.
        if (!isMyMessage(msg)) {
            // a merged forward to another session
            return true;
        }
        // A message for this session shows at once, before the SDK reports its status;
        // messageStatusObserver later replaces the row by uuid.
        items.add(msg);
        ReadItemManager.get().addSendMessageIds(Collections.singletonList(msg));
        adapter.notifyDataSetChanged();
        scrollToBottom();
        return true;
    }

    private void scrollToBottom() {
        // Guarded because an empty list would give position -1.
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    private boolean isMyMessage(IMMessage message) {
        // Both the session type and the id must match, so a team and an account that share an id
        // are told apart.
        return message.getSessionType() == getSessionType() && TextUtils.equals(message.getSessionId(), sessionId);
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // A batch may hold messages of other sessions and ones already shown; only new ones of
            // this session are added, but the list redraws and scrolls after every batch.
            for (IMMessage m : messages) {
                if (isMyMessage(m) && indexOf(m.getUuid()) < 0) {
                    items.add(m);
                }
            }
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    };

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // The updated object replaces the stored one, so the row shows the new status; a
            // message not in the list is ignored.
            int index = indexOf(message.getUuid());
            if (index >= 0) {
                items.set(index, message);
                adapter.notifyItemChanged(index);
            }
        }
    };

    private final Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            // The progress is stored in the adapter even when the message isn't shown, and only a
            // shown row is redrawn.
            adapter.putProgress(progress);
            int index = indexOf(progress.getUuid());
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            // A clear for another session leaves this list as it is.
            if (TextUtils.equals(account, sessionId)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** The message's menu; OnPopupMsgPrepareListenerImpl shows the rows that fit the message. */
    @Override
    public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
        // Every row is added here; OnPopupMsgPrepareListenerImpl decides which of them show for
        // this message.
        new PopupHelper.Builder().setContext(this).setAnchor(clickView).setParent(messageListView)
                .addItem(popupItem(PopupHelper.TYPE_COPY, R.string.nim_message_copy, new MsgPopupAction(item) {
                    @Override
                    protected void onClickImpl(CommonPopup popup, View view, IMMessage msg) {
                        ClipboardUtil.clipboardCopyText(BaseMessageActivity.this, msg.getContent());
                    }
                }))
                .addItem(popupItem(PopupHelper.TYPE_REVOKE, R.string.nim_message_revoke, new MsgPopupAction(item) {
                    @Override
                    protected void onClickImpl(CommonPopup popup, View view, IMMessage msg) {
                        // the revoke observer puts the tip in its place
                        NIMClient.getService(MsgService.class).revokeMessage(msg);
                    }
                }))
                .addItem(popupItem(PopupHelper.TYPE_FORWARD, R.string.nim_message_forward, new MsgPopupAction(item) {
                    @Override
                    protected void onClickImpl(CommonPopup popup, View view, IMMessage msg) {
                        forwardMessage = msg;
                        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                        option.title = getString(R.string.nim_message_forward);
                        option.multi = false;
                        NimUIKit.startContactSelector(BaseMessageActivity.this, option, REQUEST_FORWARD);
                    }
                }))
                .addItem(popupItem(PopupHelper.TYPE_MULTI_SELECT, R.string.nim_message_multi_select, new MsgPopupAction(item) {
                    @Override
                    protected void onClickImpl(CommonPopup popup, View view, IMMessage msg) {
                        setShowMultiSelect(true);
                    }
                }))
                // rows the prepare listener shows for some kinds, with no service behind them here
                .addItem(popupItem(PopupHelper.TYPE_SHARE, R.string.nim_message_share, null))
                .addItem(popupItem(PopupHelper.TYPE_TRANSLATE_LANGUAGE, R.string.nim_message_translate, null))
                .addItem(popupItem(PopupHelper.TYPE_TRANSFORM, R.string.nim_message_transform, null))
                .setOnPopupPrepareListener(new OnPopupMsgPrepareListenerImpl(this, item, false))
                .build().show();
        // Returning true consumes the long press.
        return true;
    }

    private PopupItem popupItem(int type, int textId, MsgPopupAction action) {
        // A row given no action just closes the popup when tapped.
        PopupAction dismiss = new PopupAction() {
            @Override
            public void onClick(CommonPopup popup, View itemView) {
                popup.dismiss();
            }
        };
        return new PopupItem.Builder().setType(type).setText(getString(textId))
                .setAction(action != null ? action : dismiss).build();
    }

    @Override
    public void onMessageSend(IMMessage message) {
        // Called by the forward helpers; the message is appended as given, with neither the
        // session check nor the uuid check the observers make.
        items.add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public void onMessageSend(List<IMMessage> toMsgs) {
        // Each message goes through the single overload, so the list redraws and scrolls once per
        // message.
        for (IMMessage m : toMsgs) {
            onMessageSend(m);
        }
    }

    @Override
    public void onSendMessageOk() {
        // After a forward is sent, multi-select closes and the check boxes go away.
        setShowMultiSelect(false);
    }

    /** Enters or leaves multi-select: the rows get check boxes, the forward bar shows. */
    public void setShowMultiSelect(boolean showMultiSelect) {
        adapter.setMultiSelectState(showMultiSelect);
        findView(R.id.message_multi_select_bar).setVisibility(showMultiSelect ? View.VISIBLE : View.GONE);
    }

    public List<IMMessage> getSelectedMessages() {
        return adapter.getCheckedMessages();
    }

    /** Picks whom the checked messages go to: one by one, or merged into one chat record. */
    public void forwardSelectedMessages(boolean forwardAsSingle) {
        // The checked messages are taken when the button is pressed; with none checked no selector
        // opens and the mode stays as it was.
        forwardMessages = getSelectedMessages();
        if (forwardMessages.isEmpty()) {
            return;
        }
        this.forwardAsSingle = forwardAsSingle;
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = getString(R.string.nim_message_forward);
        option.multi = false;
        // The selector allows one contact and uses its own request code, so onActivityResult can
        // tell it from the single forward.
        NimUIKit.startContactSelector(this, option, REQUEST_MULTI_FORWARD);
    }

    /** The voice rows show what the player did (a played message is read now). */
    private final AudioPlayManager.Callback audioCallback = new AudioPlayManager.Callback() {
        // No provider is kept; the callbacks below only redraw.
        @Override
        public void setProvider(AudioPlayManager.Provider provider) {
        }

        @Override
        public void updateMessageState(IMMessage message) {
            // The whole list redraws, because the played row's index is not looked up.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPrepareComplete(MediaPlayer mp, String path) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFinalPlayComplete(MediaPlayer mp, IMMessage lastPlayMsg) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void release() {
        }
    };

    /** A revoked message gives way to a tip that tells who took it back. */
    private final Observer<IMMessage> revokeObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // A revoke for a message not in this list is ignored.
            int index = indexOf(message.getUuid());
            if (index < 0) {
                return;
            }
            // The player is told first, so a revoked voice message is not left playing.
            AudioPlayManager.get().stopPlayAudioWhenRevoke(message);
            IMMessage tip = MessageBuilder.createTipMessage(sessionId, getSessionType());
            // A message sent from the logged-in account gets the "revoked by me" text; any other
            // gets the sender's display name in it.
            tip.setContent(TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount())
                    ? getString(R.string.nim_message_revoked_by_me)
                    : getString(R.string.nim_message_revoked, UserInfoHelper.getUserDisplayName(message.getFromAccount())));
            // Marked as sent before it is saved to the local history, so it keeps its place after
            // the chat is opened again.
            tip.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).saveMessageToLocal(tip, false);
            // The tip takes the revoked message's index, so no row moves.
            items.set(index, tip);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * A linear scan comparing uuids; returns -1 when none matches, which every caller checks
     * before using the index.
     */
    private int indexOf(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One method both registers and unregisters, so the two sets always match: true from onCreate,
     * false from onDestroy.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeAttachmentProgress(attachmentProgressObserver, register);
        service.observeRevokeMessage(revokeObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, register);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the chat is on screen the SDK is told which session is open, and that session's
        // unread count is cleared.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, getSessionType());
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, getSessionType());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen sets no session as the open one.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        // Observers are removed and the read-count updates disposed before super.onDestroy, so no
        // event reaches this finished activity.
        registerObservers(false);
        AudioPlayManager.get().stop();
        if (readStateRequest != null) {
            readStateRequest.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FORWARD) {
            // A result with no intent gives null here and forwards nothing.
            ArrayList<String> picked = data == null ? null : data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
            if (resultCode == RESULT_OK && picked != null && !picked.isEmpty() && forwardMessage != null) {
                // The first picked contact is used, always as a P2P session.
                new SingleForwardHelper(container, picked.get(0), SessionTypeEnum.P2P, this, forwardMessage).show();
            }
            return;
        }
        if (requestCode == REQUEST_MULTI_FORWARD) {
            ArrayList<String> picked = data == null ? null : data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
            // forwardAsSingle chooses the helper: one message per checked one, or all merged into
            // one record.
            if (resultCode == RESULT_OK && picked != null && !picked.isEmpty() && forwardMessages != null) {
                (forwardAsSingle ? new MultiEveryForwardHelper(container, picked.get(0), SessionTypeEnum.P2P, this, forwardMessages)
                        : new MultiWholeForwardHelper(container, picked.get(0), SessionTypeEnum.P2P, this, forwardMessages)).show();
            }
            return;
        }
        // Action codes carry index + 1 in the high byte: 773 >> 8 = 3 gives index 2, and 773 &
        // 0xff = 5 is passed on. Codes below 256 give -1 and, like indexes past the list, are
        // ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
