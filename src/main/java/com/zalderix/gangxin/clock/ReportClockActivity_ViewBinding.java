/*
 * Connects ReportClockActivity's annotated fields to views found by id and routes both arrow
 * clicks to its onClick. The constructor fills the fields and attaches the listeners. unbind
 * reverses this and can run only once.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class ReportClockActivity_ViewBinding implements Unbinder {
    private ReportClockActivity target;

    private View arrowLeftView;
    private View arrowRightView;

    public ReportClockActivity_ViewBinding(ReportClockActivity activity) {
        // Without an explicit root, lookups start from the window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    public ReportClockActivity_ViewBinding(final ReportClockActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        View view;
        // Each required lookup fails with the given description if the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.arrow_left, "field 'mArrowLeft' and method 'onClick'");
        target.mArrowLeft = Utils.castView(view, com.zalderix.gangxin.R.id.arrow_left, "field 'mArrowLeft'", ImageView.class);
        // The arrow views are kept so unbind can detach their listeners.
        arrowLeftView = view;
        // ButterKnife's debouncing listener filters rapid repeat taps, then passes the view to
        // onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mCalendarContent = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.calendar_content, "field 'mCalendarContent'", TextView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.arrow_right, "field 'mArrowRight' and method 'onClick'");
        target.mArrowRight = Utils.castView(view, com.zalderix.gangxin.R.id.arrow_right, "field 'mArrowRight'", ImageView.class);
        arrowRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mExpendListView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.listview, "field 'mExpendListView'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        ReportClockActivity target = this.target;
        // A second call throws because target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the view fields so the activity no longer refers to the views.
        target.mTitleBar = null;
        target.mArrowLeft = null;
        target.mCalendarContent = null;
        target.mArrowRight = null;
        target.mExpendListView = null;

        arrowLeftView.setOnClickListener(null);
        arrowLeftView = null;
        arrowRightView.setOnClickListener(null);
        arrowRightView = null;
    }
}
