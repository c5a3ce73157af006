/*
 * Binds the status text and status icon of the footer holder to views under its root, and releases
 * both on unbind. A missing view, or a view of the wrong type, makes the constructor throw.
 * erpSuccess in the adapter later fills these two views with the push result.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class TodoDetailAdapter$ItemViewFooterHolder_ViewBinding implements Unbinder {
    private TodoDetailAdapter.ItemViewFooterHolder target;

    public TodoDetailAdapter$ItemViewFooterHolder_ViewBinding(TodoDetailAdapter.ItemViewFooterHolder target,
                                                              View source) {
        this.target = target;

        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
    }

    @Override
    public void unbind() {
        TodoDetailAdapter.ItemViewFooterHolder target = this.target;
        // unbind works only once: the first call nulls target, and any later call reaches this
        // check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStatus = null;
        target.imgStatus = null;
    }
}
