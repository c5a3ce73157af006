/*
 * Screen whose only bound view is a styled title bar. initView binds the view fields and then sets
 * the title bar up for back navigation. The layout is supplied by getLayoutId.
 */
package com.zalderix.gangxin.clock;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.netease.nim.avchatkit.R;

public class AutoClockDeatilActivity extends BaseActivity {

    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    private StyledTitleBarHelper mHelper;


    @Override
    protected void initView() {
        // Binding has to come first, because the helper below is built from mTitleBar.
        ButterKnife.bind(this);
        mHelper = new StyledTitleBarHelper(this, mTitleBar);
        mHelper.setupForBack();
    }

    @Override
    protected int getLayoutId() {
        return com.zalderix.gangxin.R.layout.act_auto_clock_deatil;
    }
}
