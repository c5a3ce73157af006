/*
 * Looks up the title bar, refresh layout and list in a WorkmatesFragment's view and stores them in
 * its fields, failing when any is missing or of the wrong type. unbind clears all three fields and
 * throws if the bindings were already cleared.
 */
package com.zalderix.gangxin.workmate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class WorkmatesFragment_ViewBinding implements Unbinder {
    private WorkmatesFragment target;

    public WorkmatesFragment_ViewBinding(WorkmatesFragment target, View source) {
        this.target = target;

        // The title bar id resolves through the avchatkit R class, while the refresh layout and
        // list ids come from the app's own R.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.SwipeRefreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mRv = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.rv_members, "field 'mRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WorkmatesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mSwipeLayout = null;
        target.mRv = null;
    }
}
