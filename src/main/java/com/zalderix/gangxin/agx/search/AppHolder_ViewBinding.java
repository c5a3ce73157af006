/*
 * Looks up the three views of an AppHolder row by id, stores them in the holder's fields and
 * clears them again on unbind. Each lookup throws if the id is missing from the layout or the view
 * has another type, and the string names the field in that message.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class AppHolder_ViewBinding implements Unbinder {
    private AppHolder target;

    public AppHolder_ViewBinding(AppHolder target, View source) {
        this.target = target;

        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", HeadImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'llRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AppHolder target = this.target;
        // The target is cleared on the first call, so a second unbind fails at once instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
        target.tvLabel = null;
        target.llRoot = null;
    }
}
