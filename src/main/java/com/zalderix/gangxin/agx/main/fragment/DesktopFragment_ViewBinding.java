/*
 * Binds a DesktopFragment to the views of an inflated layout and later releases them. The
 * constructor looks up each required view under source by id, stores typed references in the
 * fragment's fields, and attaches debouncing click listeners that all call the fragment's single
 * onViewClicked with the clicked view. unbind reverses this: it clears the fragment's fields,
 * detaches every listener and drops its own view references. So the constructor must run first,
 * and unbind may run only once per instance.
 */
package com.zalderix.gangxin.agx.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.ImageBanner;

public class DesktopFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null and uses that null to reject a second call.
     */
    private DesktopFragment target;

    /**
     * Views that got a click listener, kept so unbind can detach each listener, even where the
     * fragment has no field for the view, as with tvMarket and the ll* entries.
     */
    private View imgSearchView;
    private View tvCompanyView;
    private View imgArrowView;
    private View tvMarketView;
    private View llUpcomingView;
    private View llInitiateView;
    private View llDoneView;
    private View llCopyView;

    /**
     * Each lookup throws if the id is absent from source or the view has the wrong type, and the
     * quoted description names the field or method that needed it. A layout change therefore fails
     * here rather than as a later null.
     */
    public DesktopFragment_ViewBinding(final DesktopFragment target, View source) {
        this.target = target;

        View view;
        // Found untyped first because the same view serves both a field, after castView, and a
        // click listener.
        view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onViewClicked'");
        target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
        imgSearchView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap yields one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views need only a field and no listener, so the typed lookup finds and casts in
        // one call.
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_home, "field 'srlRefresh'", SwipeRefreshLayout.class);
        target.llNewsGroup = Utils.findRequiredViewAsType(source, R.id.ll_news_group, "field 'llNewsGroup'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        target.llScroll = Utils.findRequiredViewAsType(source, R.id.ll_scroll, "field 'llScroll'", LinearLayout.class);
        target.tvNewsMoreGroup = Utils.findRequiredViewAsType(source, R.id.tv_news_more_group, "field 'tvNewsMoreGroup'", FrameLayout.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageBanner.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'recyclerView'", RecyclerView.class);
        target.llMiniProgram = Utils.findRequiredViewAsType(source, R.id.ll_miniprogram, "field 'llMiniProgram'", LinearLayout.class);
        target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
        target.tDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tDone'", TextView.class);
        target.tvInitiate = Utils.findRequiredViewAsType(source, R.id.tv_initiate, "field 'tvInitiate'", TextView.class);
        target.tvUpcoming = Utils.findRequiredViewAsType(source, R.id.tv_upcoming, "field 'tvUpcoming'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_company, "field 'tvCompany' and method 'onViewClicked'");
        target.tvCompany = Utils.castView(view, R.id.tv_company, "field 'tvCompany'", TextView.class);
        tvCompanyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llCompany = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'llCompany'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.img_arrow, "field 'imgArrow' and method 'onViewClicked'");
        target.imgArrow = Utils.castView(view, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
        imgArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on the views get only a listener and the fragment keeps no field for them, so
        // this binding holds the only reference used to detach them.
        view = Utils.findRequiredView(source, R.id.tv_market, "method 'onViewClicked'");
        tvMarketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_upcoming, "method 'onViewClicked'");
        llUpcomingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_initiate, "method 'onViewClicked'");
        llInitiateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_done, "method 'onViewClicked'");
        llDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_copy, "method 'onViewClicked'");
        llCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Throws IllegalStateException on a second call. target is cleared before any other work, so
     * the binding counts as cleared even if a later step throws.
     */
    @Override
    public void unbind() {
        DesktopFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets it drop its references to the destroyed view
        // hierarchy.
        target.imgSearch = null;
        target.srlRefresh = null;
        target.llNewsGroup = null;
        target.tvTitle = null;
        target.tvDate = null;
        target.ivPic = null;
        target.scrollview = null;
        target.llScroll = null;
        target.tvNewsMoreGroup = null;
        target.imgBanner = null;
        target.recyclerView = null;
        target.llMiniProgram = null;
        target.tvCopy = null;
        target.tDone = null;
        target.tvInitiate = null;
        target.tvUpcoming = null;
        target.tvCompany = null;
        target.llCompany = null;
        target.imgArrow = null;

        // Removing each listener releases the fragment, which every anonymous listener captured as
        // target.
        imgSearchView.setOnClickListener(null);
        imgSearchView = null;
        tvCompanyView.setOnClickListener(null);
        tvCompanyView = null;
        imgArrowView.setOnClickListener(null);
        imgArrowView = null;
        tvMarketView.setOnClickListener(null);
        tvMarketView = null;
        llUpcomingView.setOnClickListener(null);
        llUpcomingView = null;
        llInitiateView.setOnClickListener(null);
        llInitiateView = null;
        llDoneView.setOnClickListener(null);
        llDoneView = null;
        llCopyView.setOnClickListener(null);
        llCopyView = null;
    }
}
