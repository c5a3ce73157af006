/*
 * Binds the one container of ItemViewSingleHolder and nulls it on unbind. The adapter clears this
 * container and inflates one entry into it for each node of a step's chain.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class TodoDetailAdapter$ItemViewSingleHolder_ViewBinding implements Unbinder {
    private TodoDetailAdapter.ItemViewSingleHolder target;

    public TodoDetailAdapter$ItemViewSingleHolder_ViewBinding(TodoDetailAdapter.ItemViewSingleHolder target,
                                                              View source) {
        this.target = target;

        target.llSingleContainer = Utils.findRequiredViewAsType(source, R.id.ll_single_container, "field 'llSingleContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TodoDetailAdapter.ItemViewSingleHolder target = this.target;
        // Guards against a repeated unbind, because target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llSingleContainer = null;
    }
}
