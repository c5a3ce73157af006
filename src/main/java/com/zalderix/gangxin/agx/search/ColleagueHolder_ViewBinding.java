/*
 * Finds the avatar, name, leader tag and root layout of a ColleagueHolder row by id, stores them
 * in the holder, and nulls them all on unbind. Each lookup throws if its id is absent from the
 * layout or the view is of another type.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ColleagueHolder_ViewBinding implements Unbinder {
    private ColleagueHolder target;

    public ColleagueHolder_ViewBinding(ColleagueHolder target, View source) {
        this.target = target;

        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", HeadImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvLeader = Utils.findRequiredViewAsType(source, R.id.tv_leader, "field 'tvLeader'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ColleagueHolder target = this.target;
        // The target is cleared first, so calling unbind twice throws rather than running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;
        target.tvNickname = null;
        target.tvLeader = null;
        target.root = null;
    }
}
