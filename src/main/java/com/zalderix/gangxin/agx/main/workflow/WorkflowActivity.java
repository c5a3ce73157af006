package com.zalderix.gangxin.agx.main.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.H5Workflow;
import com.zalderix.gangxin.agx.entity.ResUnreadCount;
import com.zalderix.gangxin.agx.network.HttpFunc;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The four workflow lists of the user, one WorkflowPagerFragment each, in the order of the
 * desktop's counters: to-do (list type 1), started (0), done (2) and cc (3). Extras: AGAR_1 the
 * position of the list shown first, AGAR_2 the most workflows an
 * H5 page may pick, AGAR_3 true for the H5 pick mode, AGAR_4 the workflows already picked. In pick
 * mode the confirm button returns the picked workflows under AGAR_1.
 */
public class WorkflowActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.tv_workflow_tab0, R.id.tv_workflow_tab1,
            R.id.tv_workflow_tab2, R.id.tv_workflow_tab3};
    /** The list type (workflow/task/list "type") of each tab. */
    private static final String[] TAB_TYPES = {"1", "0", "2", "3"};

    private ArrayList<H5Workflow> h5Workflows;
    private int maxcount;
    private boolean checkFlag;
    private int state;

    private ViewPager mPager;
    private TextView tvUnread0;
    private TextView tvUnread3;

    public ArrayList<H5Workflow> getH5Workflows() {
        return h5Workflows;
    }

    public int getMaxcount() {
        return maxcount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workflow;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            state = extras.getInt("AGAR_1");
            maxcount = extras.getInt("AGAR_2");
            checkFlag = extras.getBoolean("AGAR_3");
            h5Workflows = extras.getParcelableArrayList("AGAR_4");
        }
        if (h5Workflows == null) {
            h5Workflows = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StyledTitleBarHelper helper = new StyledTitleBarHelper(this, (StyledTitleBar) findViewById(R.id.stb));
        helper.setTitle(getString(R.string.workflow_title));
        helper.setupForBack();
        tvUnread0 = findViewById(R.id.tv_workflow_unread0);
        tvUnread3 = findViewById(R.id.tv_workflow_unread3);
        View confirm = findViewById(R.id.tv_workflow_confirm);
        confirm.setVisibility(checkFlag ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("AGAR_1", h5Workflows);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        final WorkflowPagerFragment[] fragments = new WorkflowPagerFragment[TAB_IDS.length];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = WorkflowPagerFragment.newInstance(TAB_TYPES[i], null, checkFlag);
        }
        mPager = findViewById(R.id.view_pager);
        mPager.setOffscreenPageLimit(fragments.length);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
        }
        int first = state >= 0 && state < TAB_IDS.length ? state : 0;
        mPager.setCurrentItem(first);
        selectTab(first);
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        refreshUnRead0();
        refreshUnRead3();
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
    }

    /** The unread count of the to-do list. */
    public void refreshUnRead0() {
        loadUnread("workflow/task/pending/myNoReadCount", tvUnread0);
    }

    /** The unread count of the cc list. */
    public void refreshUnRead3() {
        loadUnread("workflow/task/viewing/myNoReadCount", tvUnread3);
    }

    private void loadUnread(final String api, final TextView badge) {
        HttpMethods.getInstance().mApi.postBody(api, HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpFunc<ResUnreadCount>(new TypeToken<HttpResult<ResUnreadCount>>() {
                }.getType(), api))
                .subscribe(new Consumer<ResUnreadCount>() {
                    @Override
                    public void accept(ResUnreadCount count) throws Exception {
                        int total = count.getTotal();
                        badge.setText(total > 99 ? "99+" : String.valueOf(total));
                        badge.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
