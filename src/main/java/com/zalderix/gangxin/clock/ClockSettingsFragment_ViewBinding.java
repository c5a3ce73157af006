/*
 * Binds ClockSettingsFragment's fields by id under the fragment's view and attaches click
 * listeners to the two link views. Each listener is a DebouncingOnClickListener that forwards to
 * target.onClick, which filters rapid repeat taps. unbind nulls the fields, detaches both
 * listeners and drops the stored views, and a second call throws.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class ClockSettingsFragment_ViewBinding implements Unbinder {
    private ClockSettingsFragment target;

    /**
     * Kept only so that unbind can remove the click listeners it attached.
     */
    private View autoDetailInfoView;
    private View ruleDetailView;

    public ClockSettingsFragment_ViewBinding(final ClockSettingsFragment target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.ll_outClock = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_clock, "field 'll_outClock'", LinearLayout.class);
        target.mSwitch_outClock = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_toggle, "field 'mSwitch_outClock'", Switch.class);
        target.amClockToggle = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_toggle_am, "field 'amClockToggle'", Switch.class);
        target.pmClockToggle = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_toggle_pm, "field 'pmClockToggle'", Switch.class);
        // clock_detail_info is both a bound field and a click target, so it is found once and then
        // cast to TextView for the field.
        autoDetailInfoView = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.clock_detail_info, "field 'autoDetailInfo' and method 'onClick'");
        target.autoDetailInfo = Utils.castView(autoDetailInfoView, com.zalderix.gangxin.R.id.clock_detail_info, "field 'autoDetailInfo'", TextView.class);
        autoDetailInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // clock_rule_detail has no field; only its click listener is bound.
        ruleDetailView = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.clock_rule_detail, "method 'onClick'");
        ruleDetailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ClockSettingsFragment target = this.target;
        // this.target is already null after the first unbind, so a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.ll_outClock = null;
        target.mSwitch_outClock = null;
        target.amClockToggle = null;
        target.pmClockToggle = null;
        target.autoDetailInfo = null;

        // Removing the listeners stops both views from keeping a reference to the fragment through
        // target.
        autoDetailInfoView.setOnClickListener(null);
        autoDetailInfoView = null;
        ruleDetailView.setOnClickListener(null);
        ruleDetailView = null;
    }
}
