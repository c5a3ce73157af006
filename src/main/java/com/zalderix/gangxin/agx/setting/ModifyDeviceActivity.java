/*
 * Checks whether this phone is the user's registered usual device and shows the result.
 * initDataAfterView reads a DeviceInfoRes from the AGAR_1 extra, fills the current and usual
 * device lines, and calls showState with the comparison. onClick then either closes the screen or
 * starts an approval flow, depending on the flag that showState stored.
 */
package com.zalderix.gangxin.agx.setting;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.bean.DeviceInfoRes;
import com.zalderix.gangxin.common.CommonActivity;

public class ModifyDeviceActivity extends CommonActivity {
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mStb;
    @BindView(R.id.iv_device)
    ImageView mIv_device;
    @BindView(R.id.tv_device_state)
    TextView mTv_device_state;
    @BindView(R.id.tv_current_device)
    TextView mTv_current_device;
    @BindView(R.id.tv_common_device)
    TextView mTv_common_device;
    @BindView(R.id.tv_act)
    TextView mTv_act;
    private DeviceInfoRes mDeviceInfo;
    /**
     * Set only by showState; decides what the action button does.
     */
    private boolean mSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_device;
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // The extra must be present, since its fields are read just below without a check.
        mDeviceInfo = getIntent().getParcelableExtra("AGAR_1");
        new StyledTitleBarHelper(ModifyDeviceActivity.this, mStb).setupForBack();
        //当前设备:
        mTv_current_device.setText(DeviceUtil.getDeviceName() + " " + DeviceUtil.getDeviceId());
        //常用设备:
        mTv_common_device.setText(mDeviceInfo.getDeviceName() + " " + mDeviceInfo.getDeviceCode());
        // A null device code counts as a mismatch. For example, code A1 with local id A1 shows the
        // normal state, while any other id or a null code shows the change request.
        if (mDeviceInfo.getDeviceCode() != null && mDeviceInfo.getDeviceCode().equals(DeviceUtil.getDeviceId())) {
            showState(true);
        } else {
            showState(false);
        }
    }

    @OnClick(R.id.tv_act)
    public void onClick() {
        if (mSuccess) {
            finish();
        } else {
            // Opens the approval web page for the template id carried by the device info.
            ActivityUtil.toTodoWebViewByTemplateId(this, mDeviceInfo.getDeviceBusinessDefId());
        }

    }

    private void showState(boolean success) {
        mSuccess = success;
        if (success) {
            mIv_device.setImageResource(R.drawable.ic_device_ok);
            mTv_device_state.setText("设备信息正常");
            mTv_device_state.setTextColor(getResources().getColor(R.color.c_15b656));
            mTv_act.setText("返回");
        } else {
            mIv_device.setImageResource(R.drawable.ic_device_exception);
            mTv_device_state.setText("请更改常用手机");
            mTv_device_state.setTextColor(getResources().getColor(R.color.c_f94f40));
            mTv_act.setText("发起审批");
        }
    }
}
