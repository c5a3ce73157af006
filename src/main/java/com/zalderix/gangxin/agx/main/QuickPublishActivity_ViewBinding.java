/*
 * Looks up QuickPublishActivity's title bar and list by id in a root view, which defaults to the
 * window's decor view, and stores them on the activity. unbind nulls both fields and throws if
 * called a second time.
 */
package com.zalderix.gangxin.agx.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.GXActionBar;

public class QuickPublishActivity_ViewBinding implements Unbinder {
  private QuickPublishActivity target;

  public QuickPublishActivity_ViewBinding(QuickPublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuickPublishActivity_ViewBinding(QuickPublishActivity target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view is not of the given
    // class.
    target.gxaTitle = Utils.findRequiredViewAsType(source, R.id.gxa_title, "field 'gxaTitle'", GXActionBar.class);
    target.rvNotices = Utils.findRequiredViewAsType(source, R.id.rv_notices, "field 'rvNotices'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuickPublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gxaTitle = null;
    target.rvNotices = null;
  }
}
