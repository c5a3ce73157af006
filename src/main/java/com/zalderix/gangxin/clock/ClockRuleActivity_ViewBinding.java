/*
 * Wires ClockRuleActivity's annotated fields to views found by id under a root view, and clears
 * them again on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is missing
 * or the view is of another type, naming the quoted field in the message. unbind nulls every field
 * and the target, so a second call fails at once.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.view.ItemInfoView;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class ClockRuleActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings have been
     * cleared.
     */
    private ClockRuleActivity target;

    public ClockRuleActivity_ViewBinding(ClockRuleActivity target) {
        // Uses the window's decor view as the root, so the lookups only succeed once the
        // activity's layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    public ClockRuleActivity_ViewBinding(ClockRuleActivity target, View source) {
        this.target = target;

        // Only this lookup takes its id from the imported R class; the others name
        // com.zalderix.gangxin.R explicitly.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.headImg = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.img_head, "field 'headImg'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvRule = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_rule, "field 'tvRule'", TextView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_time_info, "field 'timeInfo'", ItemInfoView.class);
        target.kindInfo = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_kind_info, "field 'kindInfo'", ItemInfoView.class);
        target.replaceInfo = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_replace_info, "field 'replaceInfo'", ItemInfoView.class);
        target.wifiInfo = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_wifi_info, "field 'wifiInfo'", ItemInfoView.class);
        target.llReplaceCard = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.replace_card, "field 'llReplaceCard'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'emptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        ClockRuleActivity target = this.target;
        // Guards against a second unbind: this.target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views after unbinding.
        target.mTitleBar = null;
        target.headImg = null;
        target.tvName = null;
        target.tvRule = null;
        target.timeInfo = null;
        target.kindInfo = null;
        target.replaceInfo = null;
        target.wifiInfo = null;
        target.llReplaceCard = null;
        target.scrollView = null;
        target.emptyView = null;
    }
}
