/*
 * Connects OutClockViewHelper's annotated fields and its clock-button handler to views found under
 * a root view, and clears those links again on unbind.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class OutClockViewHelper_ViewBinding implements Unbinder {
    private OutClockViewHelper target;

    private View llClockView;

    /**
     * Each lookup throws if the id is missing or has a different view type, and the message names
     * the field or method involved.
     */
    public OutClockViewHelper_ViewBinding(final OutClockViewHelper target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.out_clock_recycle, "field 'recyclerView'", RecyclerView.class);
        target.tvClockTimes = Utils.findRequiredViewAsType(source, R.id.out_clock_times, "field 'tvClockTimes'", TextView.class);
        target.tvClockTime = Utils.findRequiredViewAsType(source, R.id.out_clock_time, "field 'tvClockTime'", TextView.class);
        target.tvCurrentLoation = Utils.findRequiredViewAsType(source, R.id.out_current_location, "field 'tvCurrentLoation'", TextView.class);
        target.headIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", HeadImageView.class);
        llClockView = Utils.findRequiredView(source, R.id.ll_clock, "method 'onClickClock'");
        // ButterKnife's debouncing listener filters rapid repeated taps before they reach
        // onClickClock.
        llClockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClock();
            }
        });
    }

    @Override
    public void unbind() {
        OutClockViewHelper target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvClockTimes = null;
        target.tvClockTime = null;
        target.tvCurrentLoation = null;
        target.headIcon = null;

        // Removing the listener stops the view from keeping a reference to the helper after
        // unbinding.
        llClockView.setOnClickListener(null);
        llClockView = null;
    }
}
