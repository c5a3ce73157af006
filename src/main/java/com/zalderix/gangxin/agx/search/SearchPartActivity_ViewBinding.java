/*
 * Finds the four required views of SearchPartActivity by id, stores them in its fields, and sets
 * those fields back to null on unbind. The stb title bar id comes from the imported R class; the
 * other ids come from the app's own R class.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.gturedi.views.StatefulLayout;
import com.netease.nim.avchatkit.R;

public class SearchPartActivity_ViewBinding implements Unbinder {
  private SearchPartActivity target;

  public SearchPartActivity_ViewBinding(SearchPartActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchPartActivity_ViewBinding(SearchPartActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has another class, and names the
    // field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'titleBar'", StyledTitleBar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.statefullayout = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.statefullayout, "field 'statefullayout'", StatefulLayout.class);
    target.root = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchPartActivity target = this.target;
    // A second unbind throws. The target is dropped before its fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four bound views are cleared; tvSearch keeps the value initView gave it.
    target.titleBar = null;
    target.recyclerview = null;
    target.statefullayout = null;
    target.root = null;
  }
}
