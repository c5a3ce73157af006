/*
 * Connects MineFragment's annotated fields and click handlers to the views of an inflated layout,
 * and releases them again. The constructor looks up each id in source and casts it to the field's
 * type. For the clickable rows it attaches listeners that forward to onViewClicked or
 * onLongClickUpgrade, and it keeps those views in its own fields so unbind can detach the
 * listeners. unbind nulls the fragment's view fields, which MineFragment's null checks rely on,
 * and may succeed only once per instance.
 */
package com.zalderix.gangxin.agx.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes it double as the already-unbound flag.
     */
    private MineFragment target;

    /**
     * These are kept only so unbind can remove their listeners; ll_account_sec and ll_company are
     * held here but have no field on the fragment.
     */
    private View llQrcodeGroupView;
    private View llInfoView;
    private View llCloudView;
    private View llSignatureView;
    private View llNoticeSettingView;
    private View llUpgradeView;
    private View tvLogoutView;
    private View llAccountSecView;
    private View llCompanyView;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
        // another type, and puts the quoted description into the message.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", HeadImageView.class);
        View view;
        // Lookup and cast are split here because the raw view also needs a click listener.
        view = Utils.findRequiredView(source, R.id.ll_qrcode_group, "field 'llQrcodeGroup' and method 'onViewClicked'");
        target.llQrcodeGroup = Utils.castView(view, R.id.ll_qrcode_group, "field 'llQrcodeGroup'", LinearLayout.class);
        llQrcodeGroupView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread re-enables them after the current click, so a double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onViewClicked'");
        target.llInfo = Utils.castView(view, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
        llInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cloud, "field 'llCloud' and method 'onViewClicked'");
        target.llCloud = Utils.castView(view, R.id.ll_cloud, "field 'llCloud'", LinearLayout.class);
        llCloudView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_signature, "field 'llSignature' and method 'onViewClicked'");
        target.llSignature = Utils.castView(view, R.id.ll_signature, "field 'llSignature'", LinearLayout.class);
        llSignatureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_notice_setting, "field 'llNoticeSetting' and method 'onViewClicked'");
        target.llNoticeSetting = Utils.castView(view, R.id.ll_notice_setting, "field 'llNoticeSetting'", LinearLayout.class);
        llNoticeSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The upgrade row gets both a click and a long-click listener.
        view = Utils.findRequiredView(source, R.id.ll_upgrade, "field 'llUpgrade', method 'onViewClicked', and method 'onLongClickUpgrade'");
        target.llUpgrade = Utils.castView(view, R.id.ll_upgrade, "field 'llUpgrade'", LinearLayout.class);
        llUpgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The long-click is not debounced and returns the fragment handler's value as the consumed
        // flag.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClickUpgrade(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
        target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
        tvLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvBindCount = Utils.findRequiredViewAsType(source, R.id.tv_binding_count, "field 'tvBindCount'", TextView.class);
        // This row has no fragment field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.ll_account_sec, "method 'onViewClicked'");
        llAccountSecView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_company, "method 'onViewClicked'");
        llCompanyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the teardown so any re-entry fails at the check above.
        this.target = null;

        // After these, the fragment's fields are null; refreshData's llQrcodeGroup check and the
        // response callbacks' null checks depend on that.
        target.tvName = null;
        target.tvPhone = null;
        target.tvCompany = null;
        target.tvPosition = null;
        target.ivIcon = null;
        target.llQrcodeGroup = null;
        target.llInfo = null;
        target.llCloud = null;
        target.llSignature = null;
        target.llNoticeSetting = null;
        target.llUpgrade = null;
        target.tvLogout = null;
        target.swipeRefreshLayout = null;
        target.tvVersion = null;
        target.tvBindCount = null;

        // The anonymous listeners hold target, so removing them stops the views from keeping the
        // fragment reachable.
        llQrcodeGroupView.setOnClickListener(null);
        llQrcodeGroupView = null;
        llInfoView.setOnClickListener(null);
        llInfoView = null;
        llCloudView.setOnClickListener(null);
        llCloudView = null;
        llSignatureView.setOnClickListener(null);
        llSignatureView = null;
        llNoticeSettingView.setOnClickListener(null);
        llNoticeSettingView = null;
        llUpgradeView.setOnClickListener(null);
        // The upgrade row's long-click listener is removed as well as its click listener.
        llUpgradeView.setOnLongClickListener(null);
        llUpgradeView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;
        llAccountSecView.setOnClickListener(null);
        llAccountSecView = null;
        llCompanyView.setOnClickListener(null);
        llCompanyView = null;
    }
}
