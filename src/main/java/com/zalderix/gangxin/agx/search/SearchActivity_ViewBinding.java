/*
 * Looks up each view that SearchActivity needs by id in a source view and assigns it to the
 * matching activity field; unbind nulls those fields again. The one-argument constructor uses the
 * activity window's decor view as the source. The title bar is found with the avchatkit R id,
 * matching its @BindView, and every other view with the app's own R. Calling unbind a second time
 * throws IllegalStateException.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.gturedi.views.StatefulLayout;
import com.netease.nim.avchatkit.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if a view with this id is missing or is not of the
    // expected type; the quoted field name is used in that error message.
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'tvTitleBar'", StyledTitleBar.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.statefullayout = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.statefullayout, "field 'statefullayout'", StatefulLayout.class);
    target.tvApp = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_app, "field 'tvApp'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.tvCollegue = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_collegue, "field 'tvCollegue'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target is set to null after the first unbind, so this check is what rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleBar = null;
    target.llEmpty = null;
    target.recyclerview = null;
    target.statefullayout = null;
    target.tvApp = null;
    target.tvMessage = null;
    target.tvGroup = null;
    target.tvCollegue = null;
    target.root = null;
  }
}
