/*
 * Finds the six views of a RecentContactHolder row by id and stores them in the holder: avatar,
 * name, role, time, message and the FrameLayout root. unbind then clears them all. Each lookup
 * throws when its id is missing from the inflated layout or the view found has a different class,
 * and the message names the field.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class RecentContactHolder_ViewBinding implements Unbinder {
    private RecentContactHolder target;

    public RecentContactHolder_ViewBinding(RecentContactHolder target, View source) {
        this.target = target;

        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", HeadImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RecentContactHolder target = this.target;
        // The first unbind drops the target, so any later call throws instead of touching a holder
        // it no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;
        target.tvNickname = null;
        target.tvRole = null;
        target.tvDateTime = null;
        target.tvMessage = null;
        target.root = null;
    }
}
