/*
 * Wires the views of the contact-from-org selection screen to the activity's fields with Butter
 * Knife helpers. The list, the confirm text view and the container are looked up by id from a root
 * view. A click on the confirm view is forwarded to the activity's onClickConfirm through a
 * debouncing listener. The binding is meant to be unbound once; unbind nulls the fields and
 * detaches the listener.
 */
package com.zalderix.gangxin.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

@SuppressWarnings("all")
public class SelectContactFromOrgActivity_ViewBinding implements Unbinder {
    private SelectContactFromOrgActivity target;

    /**
     * Keeps the confirm view after construction so unbind can remove its click listener.
     */
    private View view7f09059c;

    public SelectContactFromOrgActivity_ViewBinding(SelectContactFromOrgActivity target) {
        // With no root given, every lookup starts at the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SelectContactFromOrgActivity_ViewBinding(final SelectContactFromOrgActivity target, View source) {
        this.target = target;

        View view;
        target.mRv_selects = Utils.findRequiredViewAsType(source, R.id.rv_selects, "field 'mRv_selects'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTv_confirm' and method 'onClickConfirm'");
        target.mTv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'mTv_confirm'", TextView.class);
        view7f09059c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfirm(v);
            }
        });
        target.mVg_container = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'mVg_container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SelectContactFromOrgActivity target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv_selects = null;
        target.mTv_confirm = null;
        target.mVg_container = null;

        view7f09059c.setOnClickListener(null);
        view7f09059c = null;
    }
}
