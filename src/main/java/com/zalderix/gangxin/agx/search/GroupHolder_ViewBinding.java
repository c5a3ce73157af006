/*
 * Looks up the avatar, the name and the FrameLayout root of a GroupHolder row, assigns them to its
 * fields, and nulls them on unbind. A missing id or a view of another type makes the lookup throw.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class GroupHolder_ViewBinding implements Unbinder {
    private GroupHolder target;

    public GroupHolder_ViewBinding(GroupHolder target, View source) {
        this.target = target;

        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", HeadImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        GroupHolder target = this.target;
        // The target is set to null on the first call, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;
        target.tvNickname = null;
        target.root = null;
    }
}
