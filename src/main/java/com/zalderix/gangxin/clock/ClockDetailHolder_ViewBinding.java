/*
 * Binds the five views of one clock detail row onto a ClockDetailHolder and later clears them. The
 * constructor looks up each id inside the row's source view. ButterKnife's findRequiredViewAsType
 * throws if a view is missing or has a different type. unbind nulls the same fields.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ClockDetailHolder_ViewBinding implements Unbinder {
    private ClockDetailHolder target;

    public ClockDetailHolder_ViewBinding(ClockDetailHolder target, View source) {
        this.target = target;

        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", HeadImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPost = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tvPost'", TextView.class);
        target.tvClockKind = Utils.findRequiredViewAsType(source, R.id.tv_clock_kind, "field 'tvClockKind'", TextView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ClockDetailHolder target = this.target;
        // A second unbind call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;
        target.tvName = null;
        target.tvPost = null;
        target.tvClockKind = null;
        target.llRoot = null;
    }
}
