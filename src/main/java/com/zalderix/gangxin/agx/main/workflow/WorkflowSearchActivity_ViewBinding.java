/*
 * Wires the views of a WorkflowSearchActivity to its fields and sends clicks on two of them to the
 * activity's onViewClicked. The constructor looks up each view by id under a root view, casting it
 * to the field's type, and keeps the two clickable views so that unbind can later detach their
 * listeners. unbind may run once: it empties the activity's fields and removes both listeners,
 * after which the binding holds no references.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.agx.view.SwipeRecycler.SwipeRecyclerView;
import com.netease.nim.avchatkit.R;

public class WorkflowSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind; null afterwards marks the binding as already cleared.
     */
    private WorkflowSearchActivity target;

    /**
     * View found for ll_kind, kept only so unbind can remove its click listener.
     */
    private View view7f0902d3;
    /**
     * View found for ll_label, which has a click handler but no field on the activity.
     */
    private View view7f0902d6;

    public WorkflowSearchActivity_ViewBinding(WorkflowSearchActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set, or
        // every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public WorkflowSearchActivity_ViewBinding(final WorkflowSearchActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing under source or the view has
        // another type, so a layout change fails here rather than as a later null field.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        View view;
        // ll_kind is both a field and a click source, so it is found once untyped, then cast for
        // the field and stored for unbind.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_kind, "field 'llKind' and method 'onViewClicked'");
        target.llKind = Utils.castView(view, com.zalderix.gangxin.R.id.ll_kind, "field 'llKind'", LinearLayout.class);
        view7f0902d3 = view;
        // The debouncing listener drops rapid repeat taps, so a quick double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The same handler also serves ll_label, so the view passed in is what tells the
                // two sources apart.
                target.onViewClicked(p0);
            }
        });
        target.llKindSearch = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_kind_search, "field 'llKindSearch'", LinearLayout.class);
        target.iv_expand = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.iv_expand, "field 'iv_expand'", ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'mEmptyView'", EmptyView.class);
        target.mSwiperecyclerview = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.swiperecyclerview, "field 'mSwiperecyclerview'", SwipeRecyclerView.class);
        target.tvChooseType = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_choose_type, "field 'tvChooseType'", TextView.class);
        target.llChooseType = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_choose_type, "field 'llChooseType'", LinearLayout.class);
        target.llSearch = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        target.llKindText = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_kind_text, "field 'llKindText'", TextView.class);
        // ll_label is not cast to a type because only its click listener is kept.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_label, "method 'onViewClicked'");
        view7f0902d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkflowSearchActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped first, so the binding no longer holds the activity even though the fields are
        // cleared afterwards.
        this.target = null;

        target.mTitleBar = null;
        target.llKind = null;
        target.llKindSearch = null;
        target.iv_expand = null;
        target.etSearch = null;
        target.ivDelete = null;
        target.mEmptyView = null;
        target.mSwiperecyclerview = null;
        target.tvChooseType = null;
        target.llChooseType = null;
        target.llSearch = null;
        target.llKindText = null;

        // Removing the listeners stops these views from calling back into the activity once it is
        // unbound.
        view7f0902d3.setOnClickListener(null);
        view7f0902d3 = null;
        view7f0902d6.setOnClickListener(null);
        view7f0902d6 = null;
    }
}
