/*
 * Fills the icon, label and container view fields of a quick-publish holder from its item view and
 * clears them on unbind. Lookups throw, naming the field, if an id is missing or the view has
 * another class; unbind drops the holder first, so a second call throws.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class QuickPublishAdapter$MyHolder_ViewBinding implements Unbinder {
  private QuickPublishAdapter.MyHolder target;

  public QuickPublishAdapter$MyHolder_ViewBinding(QuickPublishAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItem = Utils.findRequiredViewAsType(source, R.id.iv_item, "field 'ivItem'", ImageView.class);
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuickPublishAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItem = null;
    target.tvItem = null;
    target.llItem = null;
  }
}
