/*
 * Connects the check box field of CheckBoxHolder to its view and later releases it. The
 * constructor finds R.id.cb_item under the given root and stores it in the holder, and unbind
 * clears that reference.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class TodoDetailAdapter$CheckBoxHolder_ViewBinding implements Unbinder {
    private TodoDetailAdapter.CheckBoxHolder target;

    public TodoDetailAdapter$CheckBoxHolder_ViewBinding(TodoDetailAdapter.CheckBoxHolder target,
                                                        View source) {
        this.target = target;

        // The required lookup throws if cb_item is missing or is not an AppCompatCheckBox, so a
        // wrong layout fails when the item is bound rather than on first use.
        target.cbItem = Utils.findRequiredViewAsType(source, R.id.cb_item, "field 'cbItem'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        TodoDetailAdapter.CheckBoxHolder target = this.target;
        // unbind works only once: the first call nulls target, and any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbItem = null;
    }
}
