/*
 * Looks up the five views of a multi-node approval row and assigns them to ItemViewMultiHolder,
 * then nulls them all in unbind. The adapter toggles the two dot views, writes the scheme and
 * copy-recipient labels, and fills llMulti with one view per node.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class TodoDetailAdapter$ItemViewMultiHolder_ViewBinding implements Unbinder {
    private TodoDetailAdapter.ItemViewMultiHolder target;

    public TodoDetailAdapter$ItemViewMultiHolder_ViewBinding(TodoDetailAdapter.ItemViewMultiHolder target,
                                                             View source) {
        this.target = target;

        // The dot views use findRequiredView with no type check, because the holder keeps them as
        // plain View and only their visibility is changed.
        target.vDotTop = Utils.findRequiredView(source, R.id.v_dot_top, "field 'vDotTop'");
        target.vDotBottom = Utils.findRequiredView(source, R.id.v_dot_bottom, "field 'vDotBottom'");
        target.llMulti = Utils.findRequiredViewAsType(source, R.id.ll_multi, "field 'llMulti'", LinearLayout.class);
        target.tvScheme = Utils.findRequiredViewAsType(source, R.id.tv_scheme, "field 'tvScheme'", TextView.class);
        target.tvCopyto = Utils.findRequiredViewAsType(source, R.id.tv_copyto, "field 'tvCopyto'", TextView.class);
    }

    @Override
    public void unbind() {
        TodoDetailAdapter.ItemViewMultiHolder target = this.target;
        // A second unbind throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vDotTop = null;
        target.vDotBottom = null;
        target.llMulti = null;
        target.tvScheme = null;
        target.tvCopyto = null;
    }
}
