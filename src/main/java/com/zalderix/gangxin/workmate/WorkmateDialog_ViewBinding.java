/*
 * Looks up the title bar and list in a WorkmateDialog's view and stores them in its fields,
 * failing if either is missing or of the wrong type. unbind clears both fields and throws if the
 * bindings were already cleared.
 */
package com.zalderix.gangxin.workmate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class WorkmateDialog_ViewBinding implements Unbinder {
    private WorkmateDialog target;

    public WorkmateDialog_ViewBinding(WorkmateDialog target, View source) {
        this.target = target;

        // The title bar id resolves through the avchatkit R class; the list id comes from the
        // app's own R.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.mRv = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.rv_groups, "field 'mRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WorkmateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mRv = null;
    }
}
