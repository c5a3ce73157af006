/*
 * Shows one person's clock-in records. It reads the selected time, the user name and a report-menu
 * flag from the intent. PersonalPageHelper builds the page inside vg_content and is given the
 * intent's whole extras bundle. initTitle relies on the fields read in initDataBeforeView. When
 * the flag is set, the title bar gets a menu item that opens the clock-in report for the selected
 * time.
 */
package com.zalderix.gangxin.clock;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.viewhelp.PersonalPageHelper;
import com.netease.nim.avchatkit.R;

public class ClockInHistoryActivity extends BaseActivity {

    private PersonalPageHelper mPersonalHelper;

    @BindView(com.zalderix.gangxin.R.id.vg_content)
    ViewGroup mVg_content;
    /**
     * The stb id comes from the avchatkit R class, while the layout and vg_content come from the
     * app's R class.
     */
    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    private StyledTitleBarHelper mTitleHelp;
    private long selectTime;
    private boolean showReortTilte;
    private String userName;

    @Override
    protected int getLayoutId() {
        return com.zalderix.gangxin.R.layout.activity_clock_in_history;
    }

    @Override
    protected void initDataBeforeView() {
        if (getIntent() != null) {
            // AGAR_1 is the selected time in milliseconds and defaults to 0. AGAR_3 is the user
            // name, and AGAR_4 defaults to false, which hides the report item.
            selectTime = getIntent().getLongExtra("AGAR_1", 0);
            userName = getIntent().getStringExtra("AGAR_3");
            showReortTilte = getIntent().getBooleanExtra("AGAR_4", false);
        }
    }

    @Override
    protected void initView() {
        // Binding must come first, because the helper is built on mVg_content.
        ButterKnife.bind(this);
        mPersonalHelper = new PersonalPageHelper(this, mVg_content);
        mPersonalHelper.setArguments(getIntent().getExtras());
        mPersonalHelper.initView();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the activity's own teardown.
        mPersonalHelper.onDestroy();
        super.onDestroy();
    }

    private void initTitle() {
        mTitleHelp = new StyledTitleBarHelper(this, mTitleBar);
        // An empty name gives the plain title. The name "X" gives "X的打卡记录".
        mTitleHelp.setTitle(TextUtils.isEmpty(userName) ? "打卡记录" : userName + "的打卡记录");
        mTitleHelp.setupForBack();
        if (showReortTilte) {
            // TYPE_MONTH (11): report menu item
            mTitleBar.getMenuBinder().setMenus(this, Items.TYPE_MONTH);
            // The item is looked up by the same type TYPE_MONTH that was passed to setMenus.
            SimpleViewBinder.Item item = mTitleBar.getItemByType(Items.TYPE_MONTH);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 1 and the selected time taken from the intent.
                    ActivityUtil.toClockInReport(ClockInHistoryActivity.this, 1, selectTime);
                }
            });
            // The click listener is set before bind is called on the item.
            item.bind(this);
        }
    }
}
