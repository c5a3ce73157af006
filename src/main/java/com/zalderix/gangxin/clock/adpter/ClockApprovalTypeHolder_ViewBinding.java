/*
 * Connects a ClockApprovalTypeHolder to its row view. The constructor finds both text views by id
 * in source and writes them into the holder's fields, failing if either is missing or not a
 * TextView. unbind clears those fields and the target.
 */
package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class ClockApprovalTypeHolder_ViewBinding implements Unbinder {
    private ClockApprovalTypeHolder target;

    public ClockApprovalTypeHolder_ViewBinding(ClockApprovalTypeHolder target, View source) {
        this.target = target;

        target.mTv_approval_type = Utils.findRequiredViewAsType(source, R.id.tv_approval_type, "field 'mTv_approval_type'", TextView.class);
        target.mTv_time_desc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'mTv_time_desc'", TextView.class);
    }

    @Override
    public void unbind() {
        ClockApprovalTypeHolder target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTv_approval_type = null;
        target.mTv_time_desc = null;
    }
}
