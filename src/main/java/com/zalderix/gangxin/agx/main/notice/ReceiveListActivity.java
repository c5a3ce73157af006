package com.zalderix.gangxin.agx.main.notice;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;

/**
 * Who has read a notice: a "read" and an "unread" tab, each a ReceiveFragment. Extra: AGAR_1 the
 * notice id.
 */
public class ReceiveListActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.tv_notice_tab_read, R.id.tv_notice_tab_unread};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_receive_list;
    }

    @Override
    protected void initView() {
        super.initView();
        StyledTitleBarHelper helper = new StyledTitleBarHelper(this, (StyledTitleBar) findViewById(R.id.stb));
        helper.setTitle(getString(R.string.notice_receive_title));
        helper.setupForBack();

        String noticeId = getIntent().getStringExtra("AGAR_1");
        // ReceiveFragment lists the readers for status 1 and the unread users for any other.
        final Fragment[] fragments = {newFragment(1, noticeId), newFragment(0, noticeId)};
        final ViewPager pager = findViewById(R.id.vp_notice_receive);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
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
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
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
                    pager.setCurrentItem(index);
                }
            });
        }
        selectTab(0);
    }

    private static Fragment newFragment(int status, String noticeId) {
        Bundle args = new Bundle();
        args.putInt("AGAR_1", status);
        args.putString("AGAR_2", noticeId);
        ReceiveFragment fragment = new ReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
    }
}
