/*
 * ButterKnife binding for StringHolder: the constructor looks up the required view tv and assigns
 * it to mTv, and unbind clears that field. A second unbind throws IllegalStateException because
 * target is already null.
 */
package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class StringHolder_ViewBinding implements Unbinder {
    private StringHolder target;

    public StringHolder_ViewBinding(StringHolder target, View source) {
        this.target = target;

        target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    }

    @Override
    public void unbind() {
        StringHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTv = null;
    }
}
