/*
 * Finds each widget of the team settings screen in a view tree, stores it in a field of the
 * activity, and sends clicks from sixteen of those widgets to the activity's single
 * onViewClicked(View) handler. The two-argument constructor does all lookups and listener wiring
 * in one pass. unbind undoes it: it clears the activity's widget fields and then detaches the
 * listeners from the views kept here. The activity is held in target from construction until
 * unbind, and unbind may succeed only once.
 */
package com.zalderix.gangxin.agx.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.business.team.ui.TeamInfoGridView;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * Implements Unbinder so the owning activity can release its view references through one unbind()
 * call when the screen is torn down.
 */
public class TeamSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how a second unbind call is
     * detected.
     */
    private TeamSettingActivity target;

    /**
     * Each ...ClickView field keeps a clickable view after its listener is attached, so unbind can
     * remove that listener later. Views without a click handler get no such field.
     */
    private View ivGroupClickView2131296856;
    private View tvPhotoClickView2131297800;
    private View tvFilesClickView2131297730;
    private View tvLinkClickView2131297757;
    private View llGroupMemberClickView2131296968;
    private View llTransAdminClickView2131297021;
    private View llGroupManageClickView2131296966;
    private View llGroupNameClickView2131296969;
    private View llMyNameClickView2131296988;
    private View llNotificationClickView2131296992;
    private View swTopClickView2131297516;
    private View swHistoryClickView2131297514;
    private View tvClearClickView2131297681;
    private View tvOutClickView2131297792;
    private View tvDismissClickView2131297716;
    private View tvToReportClickView2131297867;

    /**
     * Searches the window's decor view, so every id must exist somewhere in the activity's current
     * content. This means setContentView must already have run.
     */
    public TeamSettingActivity_ViewBinding(TeamSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Works through the widgets in a fixed order. Utils.findRequiredView throws
     * IllegalStateException naming the field if an id is missing from source. castView throws if
     * the view is not of the expected class, so a layout change fails at bind time, not later at
     * use.
     */
    public TeamSettingActivity_ViewBinding(final TeamSettingActivity target, View source) {
        this.target = target;

        // The title bar's id comes from the imported R class, while every other id uses the app
        // package's R.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        // Reused for each clickable widget: it holds the found view long enough to cast it into
        // the activity field, keep it for unbind, and attach the listener.
        View view;
        // The description string covers both the field and the handler method, so a missing view's
        // error names both.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.iv_group, "field 'ivGroup' and method 'onViewClicked'");
        target.ivGroup = Utils.castView(view, com.zalderix.gangxin.R.id.iv_group, "field 'ivGroup'", HeadImageView.class);
        ivGroupClickView2131296856 = view;
        // DebouncingOnClickListener drops a click that arrives while another debounced click is
        // still pending in the same main-thread pass. A quick double tap on two rows therefore
        // triggers only one onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All sixteen listeners call the same method with the tapped view, so the activity
                // must tell them apart by v.getId().
                target.onViewClicked(v);
            }
        });
        // Display-only views, like this one, are bound with a single typed lookup and get no
        // listener.
        target.tvGroup = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_group, "field 'tvGroup'", TextView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_photo, "field 'tvPhoto' and method 'onViewClicked'");
        target.tvPhoto = Utils.castView(view, com.zalderix.gangxin.R.id.tv_photo, "field 'tvPhoto'", TextView.class);
        tvPhotoClickView2131297800 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_files, "field 'tvFiles' and method 'onViewClicked'");
        target.tvFiles = Utils.castView(view, com.zalderix.gangxin.R.id.tv_files, "field 'tvFiles'", TextView.class);
        tvFilesClickView2131297730 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_link, "field 'tvLink' and method 'onViewClicked'");
        target.tvLink = Utils.castView(view, com.zalderix.gangxin.R.id.tv_link, "field 'tvLink'", TextView.class);
        tvLinkClickView2131297757 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The member count text is only bound here; the llGroupMember row below is the view that
        // takes clicks.
        target.tvMemberNum = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_group_member, "field 'llGroupMember' and method 'onViewClicked'");
        target.llGroupMember = Utils.castView(view, com.zalderix.gangxin.R.id.ll_group_member, "field 'llGroupMember'", LinearLayout.class);
        llGroupMemberClickView2131296968 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_trans_admin, "field 'llTransAdmin' and method 'onViewClicked'");
        target.llTransAdmin = Utils.castView(view, com.zalderix.gangxin.R.id.ll_trans_admin, "field 'llTransAdmin'", LinearLayout.class);
        llTransAdminClickView2131297021 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The member grid is a TeamInfoGridView; it gets no click listener here, so any item
        // clicks must be wired elsewhere.
        target.gridView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tgv_members, "field 'gridView'", TeamInfoGridView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_group_manage, "field 'llGroupManage' and method 'onViewClicked'");
        target.llGroupManage = Utils.castView(view, com.zalderix.gangxin.R.id.ll_group_manage, "field 'llGroupManage'", LinearLayout.class);
        llGroupManageClickView2131296966 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This divider and llHistoryDiv are bound only as LinearLayouts, which the activity can
        // show or hide alongside their rows.
        target.llGroupManageDiv = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_group_manage_div, "field 'llGroupManageDiv'", LinearLayout.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_group_name, "field 'llGroupName' and method 'onViewClicked'");
        target.llGroupName = Utils.castView(view, com.zalderix.gangxin.R.id.ll_group_name, "field 'llGroupName'", LinearLayout.class);
        llGroupNameClickView2131296969 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvGroupType = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_group_type, "field 'tvGroupType'", TextView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_my_name, "field 'llMyName' and method 'onViewClicked'");
        target.llMyName = Utils.castView(view, com.zalderix.gangxin.R.id.ll_my_name, "field 'llMyName'", LinearLayout.class);
        llMyNameClickView2131296988 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMyName = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_my_name, "field 'tvMyName'", TextView.class);
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_notification, "field 'llNotification' and method 'onViewClicked'");
        target.llNotification = Utils.castView(view, com.zalderix.gangxin.R.id.ll_notification, "field 'llNotification'", LinearLayout.class);
        llNotificationClickView2131296992 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvNotification = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_notification, "field 'tvNotification'", TextView.class);
        // The switch gets an OnClickListener, not an OnCheckedChangeListener. Its handler runs on
        // user taps, but a call to setChecked from code does not reach onViewClicked.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.sw_top, "field 'swTop' and method 'onViewClicked'");
        target.swTop = Utils.castView(view, com.zalderix.gangxin.R.id.sw_top, "field 'swTop'", Switch.class);
        swTopClickView2131297516 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The history row itself is not clickable through this binding; only its swHistory switch
        // below is.
        target.llHistory = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_history, "field 'llHistory'", LinearLayout.class);
        target.llHistoryDiv = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_history_div, "field 'llHistoryDiv'", LinearLayout.class);
        // Like swTop, this switch reports user taps only, and the handler reads the new checked
        // state from the view.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.sw_history, "field 'swHistory' and method 'onViewClicked'");
        target.swHistory = Utils.castView(view, com.zalderix.gangxin.R.id.sw_history, "field 'swHistory'", Switch.class);
        swHistoryClickView2131297514 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The clear, out, dismiss and report entries all feed the same handler, and any
        // confirmation before acting is left to onViewClicked.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
        target.tvClear = Utils.castView(view, com.zalderix.gangxin.R.id.tv_clear, "field 'tvClear'", TextView.class);
        tvClearClickView2131297681 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_out, "field 'tvOut' and method 'onViewClicked'");
        target.tvOut = Utils.castView(view, com.zalderix.gangxin.R.id.tv_out, "field 'tvOut'", TextView.class);
        tvOutClickView2131297792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_dismiss, "field 'tvDismiss' and method 'onViewClicked'");
        target.tvDismiss = Utils.castView(view, com.zalderix.gangxin.R.id.tv_dismiss, "field 'tvDismiss'", TextView.class);
        tvDismissClickView2131297716 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last widget bound. A missing id anywhere above aborts construction before
        // this point, leaving the activity fields partly filled.
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_to_report, "field 'tvToReport' and method 'onViewClicked'");
        target.tvToReport = Utils.castView(view, com.zalderix.gangxin.R.id.tv_to_report, "field 'tvToReport'", TextView.class);
        tvToReportClickView2131297867 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must run at most once per binding; views and listeners are released in the order fields
     * first, then click listeners.
     */
    @Override
    public void unbind() {
        // Copied to a local so that this.target can be cleared before the activity's fields are
        // reset.
        TeamSettingActivity target = this.target;
        // A second call finds target already null and throws, so callers must not unbind twice,
        // for example in both onStop and onDestroy.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a later call fails, even if something below throws partway.
        this.target = null;

        // Clears all 27 widget fields on the activity, so any code that runs on the activity after
        // unbind sees null and must check for it.
        target.mTitleBar = null;
        target.ivGroup = null;
        target.tvGroup = null;
        target.tvPhoto = null;
        target.tvFiles = null;
        target.tvLink = null;
        target.tvMemberNum = null;
        target.llGroupMember = null;
        target.llTransAdmin = null;
        target.gridView = null;
        target.llGroupManage = null;
        target.llGroupManageDiv = null;
        target.tvGroupName = null;
        target.llGroupName = null;
        target.tvGroupType = null;
        target.llMyName = null;
        target.tvMyName = null;
        target.llNotification = null;
        target.tvNotification = null;
        target.swTop = null;
        target.llHistory = null;
        target.llHistoryDiv = null;
        target.swHistory = null;
        target.tvClear = null;
        target.tvOut = null;
        target.tvDismiss = null;
        target.tvToReport = null;

        // Each anonymous listener captures the activity as target. Removing it stops the views
        // from holding the activity and blocks clicks to a screen that has been unbound.
        ivGroupClickView2131296856.setOnClickListener(null);
        ivGroupClickView2131296856 = null;
        tvPhotoClickView2131297800.setOnClickListener(null);
        tvPhotoClickView2131297800 = null;
        tvFilesClickView2131297730.setOnClickListener(null);
        tvFilesClickView2131297730 = null;
        tvLinkClickView2131297757.setOnClickListener(null);
        tvLinkClickView2131297757 = null;
        llGroupMemberClickView2131296968.setOnClickListener(null);
        llGroupMemberClickView2131296968 = null;
        llTransAdminClickView2131297021.setOnClickListener(null);
        llTransAdminClickView2131297021 = null;
        llGroupManageClickView2131296966.setOnClickListener(null);
        llGroupManageClickView2131296966 = null;
        llGroupNameClickView2131296969.setOnClickListener(null);
        llGroupNameClickView2131296969 = null;
        llMyNameClickView2131296988.setOnClickListener(null);
        llMyNameClickView2131296988 = null;
        llNotificationClickView2131296992.setOnClickListener(null);
        llNotificationClickView2131296992 = null;
        swTopClickView2131297516.setOnClickListener(null);
        swTopClickView2131297516 = null;
        swHistoryClickView2131297514.setOnClickListener(null);
        swHistoryClickView2131297514 = null;
        tvClearClickView2131297681.setOnClickListener(null);
        tvClearClickView2131297681 = null;
        tvOutClickView2131297792.setOnClickListener(null);
        tvOutClickView2131297792 = null;
        tvDismissClickView2131297716.setOnClickListener(null);
        tvDismissClickView2131297716 = null;
        // Last of the sixteen listener removals, each paired with clearing the kept view. This
        // leaves the binding holding no views and no activity.
        tvToReportClickView2131297867.setOnClickListener(null);
        tvToReportClickView2131297867 = null;
    }
}
