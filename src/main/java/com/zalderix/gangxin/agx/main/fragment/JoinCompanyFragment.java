/*
 * tvJoin opens the H5_JOIN web page at once, while tvCreate opens H5_CREATE only when the storage
 * and camera permissions pass the check. If the check fails at click time, a later EventPermission
 * decides between opening the page and showing a toast.
 */
package com.zalderix.gangxin.agx.main.fragment;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalderix.common.ui.BaseFragment;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.eventbus.EventPermission;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinCompanyFragment extends BaseFragment {
    private static final String TAG = JoinCompanyFragment.class.getName();

    public static final int REQUEST_PERMISSIONS = 1;

    @BindView(R.id.tv_join)
    TextView tvJoin;
    @BindView(R.id.tv_create)
    TextView tvCreate;

    private Unbinder unbinder;

    // 存储与相机权限
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected int getLayoutId() {
        return R.layout.frg_jojn_company;
    }

    @Override
    protected void initView() {
        // Uses getView(), so the layout must already be inflated when initView runs.
        unbinder = ButterKnife.bind(this, getView());
    }

    @Override
    public void onDestroyView() {
        // Skips the unbind when initView never bound or the binding was already released, since a
        // second unbind call throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.tv_join)
    public void onJoinClicked(View view) {
        ActivityUtil.toWebActivity(getContext(), GXServers.H5_JOIN, false);
    }

    @OnClick(R.id.tv_create)
    public void onCreateClicked(View view) {
        // When checkedPermission returns false, nothing opens here. REQUEST_PERMISSIONS is the
        // request code passed with the check.
        if (CheckPermissionUtils.checkedPermission( BASIC_PERMISSIONS, REQUEST_PERMISSIONS, getActivity())) {
            ActivityUtil.toWebActivity(getContext(), GXServers.H5_CREATE, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeOrg(EventPermission event) {
        if (event == null) return;

        // true opens the create page, just as a passing check in onCreateClicked does; false shows
        // a toast asking to enable the needed permissions.
        if (event.isEvent()) {
            ActivityUtil.toWebActivity(getContext(), GXServers.H5_CREATE, false);
        } else {
            Toaster.show(getContext(), "请开启必要权限");
        }
    }
}
