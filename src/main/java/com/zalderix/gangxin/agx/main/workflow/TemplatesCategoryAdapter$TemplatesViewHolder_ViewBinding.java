/*
 * Wires a templates view holder to its item layout. The constructor looks up the icon and name
 * views in the given root, checking their types, and stores them in the holder's fields. unbind
 * clears those fields and may run only once, because it drops the stored target before clearing.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class TemplatesCategoryAdapter$TemplatesViewHolder_ViewBinding implements Unbinder {
  private TemplatesCategoryAdapter.TemplatesViewHolder target;

  public TemplatesCategoryAdapter$TemplatesViewHolder_ViewBinding(
      TemplatesCategoryAdapter.TemplatesViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    TemplatesCategoryAdapter.TemplatesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
