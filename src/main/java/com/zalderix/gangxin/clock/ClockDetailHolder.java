/*
 * Renders one employee's attendance summary for a chosen day as a list row and opens that person's
 * clock-in history on tap. As an AdapterItem, it binds views in bindViews, sets one click listener
 * in setViews, and refills the row in handleData for each model. The listener reads userId and
 * userName at click time, so it follows whichever model was bound last. selectTime is fixed for
 * each holder when it is constructed.
 */
package com.zalderix.gangxin.clock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.bean.TimeUserStatistic;
import com.heaven7.java.base.util.TextUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import kale.adapter.item.AdapterItem;

public class ClockDetailHolder implements AdapterItem<TimeUserStatistic> {

    @BindView(R.id.img_head)
    HeadImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_clock_kind)
    TextView tvClockKind;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    private Context context;
    private long selectTime;
    private String userId;
    private String userName;

    public ClockDetailHolder(long selectTime) {
        this.selectTime = selectTime;
    }

    @Override
    public void bindViews(View view) {
        context = view.getContext();
        ButterKnife.bind(this, view);
    }

    @Override
    public void setViews() {
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toClockInHistory(context, selectTime, userId, userName, false);
            }
        });
    }

    @Override
    public void handleData(TimeUserStatistic model, int position) {
        userId = model.getUserId();
        userName = model.getUsername();
        tvName.setText(model.getUsername());
        tvPost.setText(model.getPostName());
        // If TextUtils reports the avatar as empty, the row shows the bundled default image; any
        // other value is loaded through HeadImageView.
        if (TextUtils.isEmpty(model.getAvatar())) {
            imgHead.setImageResource(R.drawable.nim_avatar_default);
        } else {
            imgHead.loadAvatar(model.getAvatar());
        }
        // Each nonzero counter adds its label and a comma, and the final comma is then cut.
        // Example: beLate 2 and outwork 1 give "迟到,外勤". If all counters are zero, the text is left
        // empty.
        String clockStatus = "";
        if (model.getBeLate() > 0) {
            clockStatus += "迟到,";
        }
        if (model.getNoClock() > 0) {
            clockStatus += "缺卡,";
        }
        if (model.getLeaveEarly() > 0) {
            clockStatus += "早退,";
        }
        if (model.getLocationError() > 0) {
            clockStatus += "位置异常,";
        }
        if (model.getOutwork() > 0) {
            clockStatus += "外勤,";
        }
        if (model.getAbsenteeism() > 0) {
            clockStatus += "旷工,";
        }
        if (clockStatus.length() > 0) {
            clockStatus = clockStatus.substring(0, clockStatus.length() - 1);
        }
        tvClockKind.setText(clockStatus);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_clock_detail;
    }
}
