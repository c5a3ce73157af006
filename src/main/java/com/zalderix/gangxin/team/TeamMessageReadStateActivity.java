/*
 * Fetches the read and unread account lists of one team message and keeps them in two lists.
 * Whichever tab is selected is copied into the list the adapter shows. The selected tab is not
 * stored in a field; it is read back from the first underline's visibility. The request starts in
 * initView and is disposed in onDestroy, so its callbacks stop after the screen closes.
 */
package com.zalderix.gangxin.team;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.api.ReadItemApiHelper;
import com.netease.nim.uikit.common.api.bean.MessageRecordDetailData;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has read a team message and who has not: two tabs over one list, filled from
 * messageRecord/selectDetail for the message's id.
 */
public class TeamMessageReadStateActivity extends BaseActivity {

    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";

    /**
     * These views must be non-null before showTab runs, which initView first calls right after
     * ButterKnife.bind.
     */
    StyledTitleBar mStb;
    RecyclerView mRv;
    TextView mTv_read1;
    TextView mTv_read2;
    View mV_underline1;
    View mV_underline2;

    /**
     * readAccounts and unreadAccounts hold the server's lists; shown is the copy the adapter
     * reads, refilled on each tab switch.
     */
    private final List<String> readAccounts = new ArrayList<>();
    private final List<String> unreadAccounts = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private Disposable request;

    public static void start(Context context, String messageId) {
        context.startActivity(new Intent(context, TeamMessageReadStateActivity.class).putExtra(EXTRA_MESSAGE_ID, messageId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_message_read_state;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        new StyledTitleBarHelper(this, mStb).setupForBack();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(new AccountAdapter());
        // The unread tab is shown first, with both counts at zero until the request returns.
        showTab(false);
        request = ReadItemApiHelper.getMessageRecordDetail(getIntent().getStringExtra(EXTRA_MESSAGE_ID), new Consumer<MessageRecordDetailData>() {
            @Override
            public void accept(MessageRecordDetailData data) {
                fill(readAccounts, data.getReadAccids());
                fill(unreadAccounts, data.getUnreadAccids());
                // Keeps the tab the user is on while the data loads. With 3 read and 5 unread on
                // the unread tab, the labels get 3 and 5 and the list shows the 5 unread accounts.
                showTab(mV_underline1.getVisibility() == View.VISIBLE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The error's message is shown as is, and the lists stay empty.
                Toast.makeText(TeamMessageReadStateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }

    void onClickRead(View view) {
        showTab(true);
    }

    void onClickUnRead(View view) {
        showTab(false);
    }

    /**
     * Replaces the target's contents; a null list from the server leaves it empty rather than
     * keeping old entries.
     */
    private static void fill(List<String> target, List<String> accounts) {
        target.clear();
        if (accounts != null) {
            target.addAll(accounts);
        }
    }

    /**
     * Both counts are refreshed on every call, so a tab switch and a data load update the labels
     * the same way. The unselected underline is INVISIBLE, so it keeps its space in the layout.
     */
    private void showTab(boolean read) {
        mTv_read1.setText(getString(R.string.team_msg_read_count, readAccounts.size()));
        mTv_read2.setText(getString(R.string.team_msg_unread_count, unreadAccounts.size()));
        mV_underline1.setVisibility(read ? View.VISIBLE : View.INVISIBLE);
        mV_underline2.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        shown.clear();
        shown.addAll(read ? readAccounts : unreadAccounts);
        // A full refresh, since shown may change length arbitrarily between calls.
        mRv.getAdapter().notifyDataSetChanged();
    }

    private class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous holder is enough because binding looks up the views by id each time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_read_state, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The avatar and display name come from the UI kit's user info for this account.
            String account = shown.get(position);
            ((HeadImageView) holder.itemView.findViewById(R.id.hiv_avatar)).loadBuddyAvatar(account);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(UserInfoHelper.getUserDisplayName(account));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
