/*
 * Assigns the history activity's title bar and content container from the activity's view tree and
 * clears them on unbind. A missing or mistyped view makes the lookup throw, and a second unbind
 * throws IllegalStateException.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class ClockInHistoryActivity_ViewBinding implements Unbinder {
    private ClockInHistoryActivity target;

    public ClockInHistoryActivity_ViewBinding(ClockInHistoryActivity target) {
        // Uses the window's decor view, so this runs only after the content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    public ClockInHistoryActivity_ViewBinding(ClockInHistoryActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.mVg_content = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_content, "field 'mVg_content'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ClockInHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mVg_content = null;
    }
}
