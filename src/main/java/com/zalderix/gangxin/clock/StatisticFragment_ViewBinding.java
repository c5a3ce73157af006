/*
 * Wires StatisticFragment's fields and click handlers to views found under a given root, and
 * undoes that in unbind. The constructor looks up each required view by id and fails if one is
 * missing or has the wrong type. It keeps the two clickable label views so unbind can detach their
 * listeners. unbind nulls every bound field on the fragment and may run only once.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class StatisticFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target means the bindings were already released.
     */
    private StatisticFragment target;

    /**
     * Kept only so that unbind can remove the click listener later.
     */
    private View personalClickView;
    private View teamClickView;

    public StatisticFragment_ViewBinding(final StatisticFragment target, View view) {
        this.target = target;

        // The title bar id comes from the imported avchatkit R class, while the other ids use the
        // app's own R.
        target.titleBar = Utils.findRequiredViewAsType(view, R.id.stb, "field 'titleBar'", StyledTitleBar.class);
        View view1 = Utils.findRequiredView(view, com.zalderix.gangxin.R.id.tv_personal, "field 'tv_personal' and method 'onClickPersonal'");
        target.tv_personal = Utils.castView(view1, com.zalderix.gangxin.R.id.tv_personal, "field 'tv_personal'", TextView.class);
        personalClickView = view1;
        // DebouncingOnClickListener ignores a repeated tap that arrives before the previous click
        // has been reset, so rapid taps reach onClickPersonal once.
        personalClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPersonal();
            }
        });
        View view2 = Utils.findRequiredView(view, com.zalderix.gangxin.R.id.tv_team, "field 'tv_team' and method 'onClickTeam'");
        target.tv_team = Utils.castView(view2, com.zalderix.gangxin.R.id.tv_team, "field 'tv_team'", TextView.class);
        teamClickView = view2;
        teamClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTeam();
            }
        });
        target.llRootDay = Utils.findRequiredViewAsType(view, com.zalderix.gangxin.R.id.ll_root_day, "field 'llRootDay'", LinearLayout.class);
        target.llRootWeekly = Utils.findRequiredViewAsType(view, com.zalderix.gangxin.R.id.ll_root_week, "field 'llRootWeekly'", LinearLayout.class);
        target.llRootMonthly = Utils.findRequiredViewAsType(view, com.zalderix.gangxin.R.id.ll_root_month, "field 'llRootMonthly'", LinearLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(view, com.zalderix.gangxin.R.id.ev_empty, "field 'emptyView'", EmptyView.class);
        target.vg_personal = Utils.findRequiredViewAsType(view, com.zalderix.gangxin.R.id.vg_personal, "field 'vg_personal'", ViewGroup.class);
        target.mVg_tab = Utils.findRequiredViewAsType(view, com.zalderix.gangxin.R.id.ll_tab, "field 'mVg_tab'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        StatisticFragment target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tv_personal = null;
        target.tv_team = null;
        target.llRootDay = null;
        target.llRootWeekly = null;
        target.llRootMonthly = null;
        target.emptyView = null;
        target.vg_personal = null;
        target.mVg_tab = null;

        // Removing the listeners drops the references from the views back to the fragment.
        personalClickView.setOnClickListener(null);
        personalClickView = null;
        teamClickView.setOnClickListener(null);
        teamClickView = null;
    }
}
