/*
 * Shows one approval entry as a list row. bindViews keeps the row root and binds the type and time
 * views. handleData hides the whole row when the approval type is 0; otherwise it fills the type
 * text and a time text formatted with the holder's pattern.
 */
package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.bean.ClockInItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kale.adapter.item.AdapterItem;

/**
 * 审批类型
 */
public class ClockApprovalTypeHolder implements AdapterItem<ClockInItem.ApprovalInfo> {

    @BindView(R.id.tv_approval_type)
    TextView mTv_approval_type;
    @BindView(R.id.tv_time_desc)
    TextView mTv_time_desc;

    private View mRoot;
    /**
     * Each holder has one formatter, passed to getTimeStr, so the time reads year.month.day
     * hour:minute in the device locale.
     */
    private final SimpleDateFormat mSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    @Override
    public int getLayoutResId() {
        return R.layout.item_clock_history_total;
    }

    @Override
    public void bindViews(View root) {
        mRoot = root;
        ButterKnife.bind(this, root);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(ClockInItem.ApprovalInfo approvalInfo, int position) {
        // Type 0 uses GONE, so the row takes no space. Both texts are still set, so a reused row
        // is already current if a later item shows it again.
        mRoot.setVisibility(approvalInfo.getApproveType() == 0 ? View.GONE : View.VISIBLE);
        mTv_approval_type.setText(approvalInfo.getApprovalTypeStr());
        mTv_time_desc.setText(approvalInfo.getTimeStr(mSDF));

    }
}
