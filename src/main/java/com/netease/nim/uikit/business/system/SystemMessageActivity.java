/*
 * Lists the account's stored invite notifications in a reversed RecyclerView. onCreate loads the
 * records and fills in display names, then builds the adapter over the same list, then registers
 * for EventBus events that append or refresh entries. Team names arrive later from asynchronous
 * team searches, which update the shared items and refresh the adapter. onDestroy closes the DAO's
 * Realm and unregisters.
 */
package com.netease.nim.uikit.business.system;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.utils.StatusTransparentUtils;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshInviteinfo;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.realm.InviteNotifyInfo;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoDao;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMessageActivity extends AppCompatActivity {

    private SystemMessageAdapter adapter;
    /**
     * The adapter, the team callbacks and updateSystemMessage all share this list. Entries are
     * edited in place or appended; the list itself is assigned only once.
     */
    private List<InviteNotifyInfoItem> infos;
    private RecyclerView recyclerView;
    private GXActionBar actionbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_system_message_activity);
        StatusTransparentUtils.setStatusTransparent(getWindow());
        // initData must come before initView because the adapter is built over infos. Registration
        // comes last, so a sticky event delivered on registering finds the adapter already set.
        initData();
        initView();
        refreshData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        actionbar = findViewById(R.id.gxa_title);
        recyclerView = (RecyclerView) findViewById(R.id.system_message_List);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // With reverseLayout, higher positions are drawn above lower ones, so entries appended
        // later appear above older ones.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new SystemMessageAdapter(this, infos);
        recyclerView.setAdapter(adapter);

        actionbar.tvTitle.setText(R.string.system_message);
        actionbar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        infos = VisitServices.from(InviteNotifyInfoDao.queryAllByAccout())
                .map(new ResultVisitor<InviteNotifyInfo, InviteNotifyInfoItem>() {
                    @Override
                    public InviteNotifyInfoItem visit_2(InviteNotifyInfo info, Object o) {
                        return InviteNotifyInfoItem.of(info);
                    }
                }).getAsList();
        for (int i = 0; i < infos.size();i++){
            InviteNotifyInfoItem item = infos.get(i);
            if (item != null){
                // The search runs asynchronously, and the callback keeps this item so the team
                // name lands on the right row.
                NIMClient.getService(TeamService.class).searchTeam(infos.get(i).getTeamId()).setCallback(new TeamRequestCallback(item));
                // Only the first comma-separated invitee is looked up; for example, "a,b" resolves
                // the name of "a".
                String[] inviteeIds = item.getInvitees().split(",");
                // A name found locally wins, and an empty lookup keeps the name already stored on
                // the item. The same rule applies to the inviter on the next line.
                String inviteeName = TextUtils.isEmpty(CommonUtil.queryUserName(inviteeIds[0])) ? item.getInviteesName() : CommonUtil.queryUserName(inviteeIds[0]);
                item.setInviterName(TextUtils.isEmpty(CommonUtil.queryUserName(item.getInviter()))? item.getInviterName() : CommonUtil.queryUserName(item.getInviter()));
                item.setInviteesName(inviteeName);
            }
        }
    }

    private class TeamRequestCallback implements RequestCallback<Team>{
        final InviteNotifyInfoItem item;

        public TeamRequestCallback(InviteNotifyInfoItem item) {
            this.item = item;
        }

        @Override
        public void onSuccess(Team param) {
            // The item is shared with the adapter's list, so updating it and refreshing shows the
            // name. Failures and exceptions leave the stored name unchanged.
            item.setTeamName(param.getName());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int code) {

        }

        @Override
        public void onException(Throwable exception) {

        }
    }

    private void refreshData() {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateSystemMessage(EventRefreshInviteinfo inviteinfo) {
        if (adapter != null) {
            // Info that is not yet in the list is appended at the end, and the previous last row
            // is refreshed as well. Info already in the list triggers a full refresh.
            if (!infos.contains(inviteinfo.getInfo())) {
                infos.add(inviteinfo.getInfo());
                adapter.notifyItemInserted(infos.size() -1);
                adapter.notifyItemChanged(infos.size() -2);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // Removing the sticky event stops it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(inviteinfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm instance from the DAO is closed only if it is still open.
        Realm realm = InviteNotifyInfoDao.getRealm();
        if(!realm.isClosed()){
            realm.close();
        }
        EventBus.getDefault().unregister(this);
    }
}
