/*
 * Binds one HelpItem row: its label TextView and its line view are looked up under the row root
 * passed in, and both fields are cleared on unbind. A second unbind throws.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class HelpActivity$HelpItem_ViewBinding implements Unbinder {
  private HelpActivity.HelpItem target;

  public HelpActivity$HelpItem_ViewBinding(HelpActivity.HelpItem target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    // line is fetched as a plain View, so only its presence is required, not a particular type.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    HelpActivity.HelpItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.line = null;
  }
}
