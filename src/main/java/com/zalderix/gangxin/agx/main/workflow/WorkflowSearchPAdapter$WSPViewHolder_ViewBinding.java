/*
 * Fills the three view fields of a WSPViewHolder from its item view and empties them again on
 * unbind; the holder's constructor triggers this through ButterKnife.bind.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class WorkflowSearchPAdapter$WSPViewHolder_ViewBinding implements Unbinder {
    private WorkflowSearchPAdapter.WSPViewHolder target;

    public WorkflowSearchPAdapter$WSPViewHolder_ViewBinding(WorkflowSearchPAdapter.WSPViewHolder target, View source) {
        this.target = target;

        // Each id must exist under source with the stated type, or binding throws and the holder
        // cannot be built.
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
        target.tvPNum = Utils.findRequiredViewAsType(source, R.id.tv_p_num, "field 'tvPNum'", TextView.class);
    }

    @Override
    public void unbind() {
        WorkflowSearchPAdapter.WSPViewHolder target = this.target;
        // Unbinding a second time is rejected with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's view fields are null, so it must not be bound to data again.
        target.llRoot = null;
        target.tvP = null;
        target.tvPNum = null;
    }
}
