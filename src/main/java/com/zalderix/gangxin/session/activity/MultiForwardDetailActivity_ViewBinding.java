/*
 * Assigns the activity's RecyclerView and StyledTitleBar fields from views found in a root view,
 * which defaults to the window's decor view, and clears them on unbind. Each lookup is required,
 * so a missing id or a view of the wrong type fails while the binding is constructed.
 */
package com.zalderix.gangxin.session.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.R;

public class MultiForwardDetailActivity_ViewBinding implements Unbinder {

    private MultiForwardDetailActivity target;

    public MultiForwardDetailActivity_ViewBinding(MultiForwardDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MultiForwardDetailActivity_ViewBinding(MultiForwardDetailActivity target, View source) {
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, com.netease.nim.avchatkit.R.id.stb, "field 'mTitleBar'",
                StyledTitleBar.class);
    }

    @Override
    public void unbind() {
        MultiForwardDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind() throw instead of clearing the fields twice.
        this.target = null;

        target.mRv = null;
        target.mTitleBar = null;
    }
}
