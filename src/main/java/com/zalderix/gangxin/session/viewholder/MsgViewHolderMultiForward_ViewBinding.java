/*
 * Connects the three annotated fields of MsgViewHolderMultiForward to views inside a source view,
 * and clears them again on unbind. The constructor looks up each id as its required type. unbind
 * may run only once for each binding.
 */
package com.zalderix.gangxin.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class MsgViewHolderMultiForward_ViewBinding implements Unbinder {
    private MsgViewHolderMultiForward target;

    public MsgViewHolderMultiForward_ViewBinding(MsgViewHolderMultiForward target, View source) {
        this.target = target;

        // Each lookup demands a view of the given id and type; the quoted field description is
        // what appears in the error if it is missing.
        target.mTv_multi_forward_title = Utils.findRequiredViewAsType(source, R.id.tv_multi_forward_title, "field 'mTv_multi_forward_title'", TextView.class);
        target.mTv_msgs = Utils.findRequiredViewAsType(source, R.id.tv_msgs, "field 'mTv_msgs'", TextView.class);
        target.mVg_root = Utils.findRequiredViewAsType(source, R.id.vg_root_forward, "field 'mVg_root'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MsgViewHolderMultiForward target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so the second-call check above applies
        // straight away.
        this.target = null;

        target.mTv_multi_forward_title = null;
        target.mTv_msgs = null;
        target.mVg_root = null;
    }
}
