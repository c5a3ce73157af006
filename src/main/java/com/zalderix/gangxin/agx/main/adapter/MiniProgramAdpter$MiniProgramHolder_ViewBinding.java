/*
 * Fills the title, badge, icon and root view fields of a mini-program tile from its view, and
 * clears them on unbind. Each lookup throws an exception naming the field when the id is missing
 * or the view has another class, and unbind throws if called twice on one binding.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class MiniProgramAdpter$MiniProgramHolder_ViewBinding implements Unbinder {
  private MiniProgramAdpter.MiniProgramHolder target;

  public MiniProgramAdpter$MiniProgramHolder_ViewBinding(MiniProgramAdpter.MiniProgramHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.viewBadge = Utils.findRequiredViewAsType(source, R.id.view_badge, "field 'viewBadge'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MiniProgramAdpter.MiniProgramHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind sees null and throws.
    this.target = null;

    target.tvTitle = null;
    target.viewBadge = null;
    target.imgIcon = null;
    target.llRoot = null;
  }
}
