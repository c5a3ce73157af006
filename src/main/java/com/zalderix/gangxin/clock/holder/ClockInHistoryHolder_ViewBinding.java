/*
 * Binds ClockInHistoryHolder's six view fields by id: the constructor looks up each id in the
 * source view and assigns it into the holder's package-private field. Utils.findRequiredViewAsType
 * throws if an id is missing or has the wrong type. unbind nulls the fields again and may run only
 * once.
 */
package com.zalderix.gangxin.clock.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class ClockInHistoryHolder_ViewBinding implements Unbinder {
    private ClockInHistoryHolder target;

    public ClockInHistoryHolder_ViewBinding(ClockInHistoryHolder target, View source) {
        this.target = target;

        target.mTv_std_clock_time = Utils.findRequiredViewAsType(source, R.id.tv_std_clock_time, "field 'mTv_std_clock_time'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        target.outImg = Utils.findRequiredViewAsType(source, R.id.out_img, "field 'outImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        ClockInHistoryHolder target = this.target;
        // A second unbind fails here because the first one cleared target, which marks the
        // bindings as already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTv_std_clock_time = null;
        target.tvTime = null;
        target.tvStatus = null;
        target.tvLocation = null;
        target.tvRemark = null;
        target.outImg = null;
    }
}
