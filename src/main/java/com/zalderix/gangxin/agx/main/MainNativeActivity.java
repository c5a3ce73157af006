package com.zalderix.gangxin.agx.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.JPTabBar;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.eventbus.EventPermission;
import com.zalderix.gangxin.agx.main.fragment.DesktopFragment;
import com.zalderix.gangxin.agx.main.fragment.JoinCompanyFragment;
import com.zalderix.gangxin.agx.main.fragment.MineFragment;
import com.zalderix.gangxin.agx.main.fragment.OrganizationFragment;
import com.zalderix.gangxin.agx.main.fragment.RecentContactsFragmentNative;
import com.zalderix.gangxin.agx.main.workflow.WorkflowNewFragment;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.main.reminder.ReminderManager;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The main screen: four tabs (desktop, messages, organization, mine) in a pager, chosen in the tab
 * bar, whose middle "+" opens the quick-add panel (notice, approval, file, group). vg_overlap is
 * where the tabs put their overlays. An IM kick-out sends the user to the login page.
 */
public class MainNativeActivity extends BaseActivity implements ReminderManager.UnreadNumChangedCallback {
    private static final String EXTRA_TAB = "AGAR_1";
    private static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final int TAB_MESSAGES = 1;

    ViewPager mPager;
    JPTabBar mTabbar;
    TextView tvAddNotice;
    TextView tvAddApprove;
    TextView tvAddFile;
    FrameLayout flAddGroup;
    FrameLayout mVg_overlap;

    private Unbinder mUnbinder;
    private final Fragment[] mFragments = {new DesktopFragment(), new RecentContactsFragmentNative(),
            new OrganizationFragment(), new MineFragment()};
    private final TextView[] mTabs = new TextView[4];
    private View mAddPanel;

    /**
     * Opens the main screen; the extras may name a tab or carry an IM message whose session opens.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainNativeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The extras that open the main screen on a tab (0 desktop, 1 messages, 2 organization, 3 mine).
     */
    public static Bundle createBundle(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TAB, index);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_native;
    }

    @Override
    protected void initView() {
        mUnbinder = ButterKnife.bind(this);
        mAddPanel = findViewById(R.id.ll_add_panel);
        mAddPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddPanel.setVisibility(View.GONE);
            }
        });
        initTabs();
        mPager.setOffscreenPageLimit(mFragments.length);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mStatusObserver, true);
        onParseIntent(getIntent());
    }

    private void initTabs() {
        int[] titles = {R.string.start_tab_desktop, R.string.start_tab_messages, R.string.start_tab_organization, R.string.start_tab_mine};
        for (int i = 0; i < mTabs.length; i++) {
            if (i == 2) {
                TextView add = newTab(getString(R.string.start_tab_add));
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAddPanel.setVisibility(mAddPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });
            }
            final int index = i;
            mTabs[i] = newTab(getString(titles[i]));
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index, false);
                }
            });
        }
        selectTab(0);
    }

    private TextView newTab(String title) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        mTabbar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
            mTabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.start_tab_selected : R.color.start_tab_normal));
        }
    }

    @Override
    public void onUnreadNumChanged(int unreadNum) {
        String title = getString(R.string.start_tab_messages);
        mTabs[TAB_MESSAGES].setText(unreadNum > 0 ? title + "(" + (unreadNum > 99 ? "99+" : unreadNum) + ")" : title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onParseIntent(intent);
    }

    /**
     * Goes to the tab the extras name; an IM message from a notification opens its session on the
     * messages tab.
     */
    private void onParseIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_TAB)) {
            mPager.setCurrentItem(intent.getIntExtra(EXTRA_TAB, 0), false);
        }
        if (intent.hasExtra(EXTRA_NOTIFY_CONTENT)) {
            IMMessage message = (IMMessage) intent.getSerializableExtra(EXTRA_NOTIFY_CONTENT);
            mPager.setCurrentItem(TAB_MESSAGES, false);
            if (message.getSessionType() == SessionTypeEnum.Team) {
                NimUIKit.startTeamSession(this, message.getSessionId());
            } else {
                NimUIKit.startP2PSession(this, message.getSessionId());
            }
        }
    }

    public void onViewClicked(View view) {
        mAddPanel.setVisibility(View.GONE);
        int id = view.getId();
        if (id == R.id.tv_add_notice) {
            ActivityUtil.toPublishNotice(this, "");
        } else if (id == R.id.tv_add_approve) {
            ActivityUtil.toCommonFragmentActivity(this, WorkflowNewFragment.class.getName(), null);
        } else if (id == R.id.tv_add_file) {
            ActivityUtil.toPreviewActivity(this, "cloud/files", true, false);
        } else if (id == R.id.fl_add_group) {
            ActivityUtil.toMyTeamsActivity(this);
        }
    }

    /**
     * The organization tab asks for its permissions through this screen; the answer goes to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == JoinCompanyFragment.REQUEST_PERMISSIONS) {
            boolean granted = true;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            EventBus.getDefault().post(new EventPermission(granted));
        }
    }

    @Override
    public void onBackPressed() {
        if (mAddPanel.getVisibility() == View.VISIBLE) {
            mAddPanel.setVisibility(View.GONE);
            return;
        }
        Fragment current = mFragments[mPager.getCurrentItem()];
        if (current.isAdded()) {
            Fragment child = current.getChildFragmentManager().findFragmentByTag(OrganizationFragment.FRAGMENT_TAG);
            if (child instanceof IFragmentDelegate && ((IFragmentDelegate) child).handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mStatusObserver, false);
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Logged out by the IM server (another client, or the account was stopped): to the login page,
     * which tells why.
     */
    private final Observer<StatusCode> mStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                ActivityUtil.toLogin(MainNativeActivity.this, true);
                finish();
            }
        }
    };
}
