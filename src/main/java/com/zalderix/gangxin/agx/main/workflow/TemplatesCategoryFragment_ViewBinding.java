/*
 * Attaches the fragment's list and action bar fields to views found in the given root, failing if
 * either is missing or has the wrong type. unbind nulls both fields, and a second call throws
 * because the target reference is cleared on the first.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.GXActionBar;

public class TemplatesCategoryFragment_ViewBinding implements Unbinder {
  private TemplatesCategoryFragment target;

  public TemplatesCategoryFragment_ViewBinding(TemplatesCategoryFragment target, View source) {
    this.target = target;

    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RecyclerView.class);
    target.gxTitle = Utils.findRequiredViewAsType(source, R.id.gxa_title, "field 'gxTitle'", GXActionBar.class);
  }

  @Override
  public void unbind() {
    TemplatesCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlList = null;
    target.gxTitle = null;
  }
}
