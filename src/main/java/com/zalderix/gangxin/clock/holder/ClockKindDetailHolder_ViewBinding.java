/*
 * Binds ClockKindDetailHolder's five view fields, including the avatar HeadImageView and the
 * clickable root layout. The constructor looks up each id in the source view and fails if one is
 * missing or has the wrong type. unbind nulls the same fields and may be called only once.
 */
package com.zalderix.gangxin.clock.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ClockKindDetailHolder_ViewBinding implements Unbinder {
    private ClockKindDetailHolder target;

    public ClockKindDetailHolder_ViewBinding(ClockKindDetailHolder target, View source) {
        this.target = target;

        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", HeadImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPost = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tvPost'", TextView.class);
        target.tvClockTimes = Utils.findRequiredViewAsType(source, R.id.tv_clock_times, "field 'tvClockTimes'", TextView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ClockKindDetailHolder target = this.target;
        // Rejects a repeated unbind, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;
        target.tvName = null;
        target.tvPost = null;
        target.tvClockTimes = null;
        target.llRoot = null;
    }
}
