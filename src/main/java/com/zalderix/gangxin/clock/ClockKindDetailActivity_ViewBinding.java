/*
 * Binds the title bar, list, headline, empty text, two containers and error view of the
 * kind-detail activity, and clears them again. Each lookup throws when a view is missing or has a
 * different type, so the layout must contain all seven ids. The one-argument constructor searches
 * the window's decor view, so it needs the content view to be set already. unbind nulls every
 * bound field once, and a second call throws.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class ClockKindDetailActivity_ViewBinding implements Unbinder {
    private ClockKindDetailActivity target;

    public ClockKindDetailActivity_ViewBinding(ClockKindDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ClockKindDetailActivity_ViewBinding(ClockKindDetailActivity target, View source) {
        this.target = target;

        // Only stb is resolved through the avchatkit R class; the other six ids use the app's R
        // class.
        target.styledTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'styledTitleBar'", StyledTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.empty_view, "field 'emptyView'", TextView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.llContainer = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.netWorkError = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'netWorkError'", EmptyView.class);
    }

    @Override
    public void unbind() {
        ClockKindDetailActivity target = this.target;
        // Guards against a second unbind after target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.styledTitleBar = null;
        target.recyclerView = null;
        target.tvTitle = null;
        target.emptyView = null;
        target.llRoot = null;
        target.llContainer = null;
        target.netWorkError = null;
    }
}
