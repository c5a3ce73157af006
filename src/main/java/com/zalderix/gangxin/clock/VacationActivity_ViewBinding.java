/*
 * Assigns VacationActivity's list, title bar and empty-text fields from views found by id, failing
 * if any is missing, and clears them again in unbind.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.R;

public class VacationActivity_ViewBinding implements Unbinder {
    private VacationActivity target;

    public VacationActivity_ViewBinding(VacationActivity target) {
        // Without an explicit root, the lookups search the window's decor view, which covers the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public VacationActivity_ViewBinding(VacationActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ExpandableListView.class);
        target.styledTitleBar = Utils.findRequiredViewAsType(source, com.netease.nim.avchatkit.R.id.stb, "field 'styledTitleBar'", StyledTitleBar.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        VacationActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.styledTitleBar = null;
        target.emptyView = null;
    }
}
