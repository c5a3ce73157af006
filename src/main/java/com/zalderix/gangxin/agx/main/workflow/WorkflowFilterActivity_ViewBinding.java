/*
 * Connects WorkflowFilterActivity's bound fields and its click handler to the views under a given
 * root. The constructor looks up each required view by id and stores the typed ones in the
 * activity's fields. It sets a debouncing click listener on eleven views, all forwarding to
 * onViewClicked, so rapid repeated taps are collapsed. It keeps its own reference to each view
 * that got a listener so unbind can detach them. unbind clears those references and the activity's
 * fields, and may run only once.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class WorkflowFilterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private WorkflowFilterActivity target;
    /**
     * These fields keep every view that got a listener, including the six with no matching
     * activity field.
     */
    private View viewFilter;
    private View viewApplyStart;
    private View viewApplyEnd;
    private View viewCompleteStart;
    private View viewCompleteEnd;
    private View viewRemake;
    private View viewFilterBtn;
    private View viewApplyStartClose;
    private View viewApplyEndClose;
    private View viewCompleteEndClose;
    private View viewCompleteStartClose;

    /**
     * Uses the window's decor view as the root, so ids are looked up across the whole activity
     * window.
     */
    public WorkflowFilterActivity_ViewBinding(WorkflowFilterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WorkflowFilterActivity_ViewBinding(final WorkflowFilterActivity target, View source) {
        this.target = target;

        // The title bar id comes from com.netease.nim.avchatkit.R, matching the activity's
        // @BindView annotation. The other ids come from com.zalderix.gangxin.R.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        // view is reused for each lookup. castView checks the type, and the message names the
        // field and method for the error raised on a missing or mismatched view.
        View view;
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_filter, "field 'filterBtn' and method 'onViewClicked'");
        target.filterBtn = Utils.castView(view, com.zalderix.gangxin.R.id.lf_filter, "field 'filterBtn'", Button.class);
        viewFilter = view;
        // Each listener passes the clicked view itself, so onViewClicked tells the sources apart
        // by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_apply_start, "field 'applyStart' and method 'onViewClicked'");
        target.applyStart = Utils.castView(view, com.zalderix.gangxin.R.id.lf_apply_start, "field 'applyStart'", TextView.class);
        viewApplyStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_apply_end, "field 'applyEnd' and method 'onViewClicked'");
        target.applyEnd = Utils.castView(view, com.zalderix.gangxin.R.id.lf_apply_end, "field 'applyEnd'", TextView.class);
        viewApplyEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_complete_start, "field 'completeStart' and method 'onViewClicked'");
        target.completeStart = Utils.castView(view, com.zalderix.gangxin.R.id.lf_complete_start, "field 'completeStart'", TextView.class);
        viewCompleteStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_complete_end, "field 'completeEnd' and method 'onViewClicked'");
        target.completeEnd = Utils.castView(view, com.zalderix.gangxin.R.id.lf_complete_end, "field 'completeEnd'", TextView.class);
        viewCompleteEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on, the views get only the click handler and no activity field.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_remake, "method 'onViewClicked'");
        viewRemake = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_filterBtn, "method 'onViewClicked'");
        viewFilterBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_apply_start_close, "method 'onViewClicked'");
        viewApplyStartClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_apply_end_close, "method 'onViewClicked'");
        viewApplyEndClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_complete_end_close, "method 'onViewClicked'");
        viewCompleteEndClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.lf_complete_start_close, "method 'onViewClicked'");
        viewCompleteStartClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        WorkflowFilterActivity target = this.target;
        // A second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields stops it from holding views after unbinding.
        target.mTitleBar = null;
        target.filterBtn = null;
        target.applyStart = null;
        target.applyEnd = null;
        target.completeStart = null;
        target.completeEnd = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the activity.
        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewApplyStart.setOnClickListener(null);
        viewApplyStart = null;
        viewApplyEnd.setOnClickListener(null);
        viewApplyEnd = null;
        viewCompleteStart.setOnClickListener(null);
        viewCompleteStart = null;
        viewCompleteEnd.setOnClickListener(null);
        viewCompleteEnd = null;
        viewRemake.setOnClickListener(null);
        viewRemake = null;
        viewFilterBtn.setOnClickListener(null);
        viewFilterBtn = null;
        viewApplyStartClose.setOnClickListener(null);
        viewApplyStartClose = null;
        viewApplyEndClose.setOnClickListener(null);
        viewApplyEndClose = null;
        viewCompleteEndClose.setOnClickListener(null);
        viewCompleteEndClose = null;
        viewCompleteStartClose.setOnClickListener(null);
        viewCompleteStartClose = null;
    }
}
