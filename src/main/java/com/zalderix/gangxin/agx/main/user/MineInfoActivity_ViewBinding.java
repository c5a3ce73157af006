/*
 * Assigns MineInfoActivity's title bar, list and empty view from a source view, and clears them on
 * unbind. The one-argument constructor searches the activity window's decor view. Each
 * findRequiredViewAsType call throws an exception naming the field if its id is missing or the
 * view has the wrong type.
 */
package com.zalderix.gangxin.agx.main.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class MineInfoActivity_ViewBinding implements Unbinder {
  private MineInfoActivity target;

  public MineInfoActivity_ViewBinding(MineInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineInfoActivity_ViewBinding(MineInfoActivity target, View source) {
    this.target = target;

    // The title bar id comes from the avchatkit R class, matching the @BindView on mTitleBar; the
    // other two ids use the app's own R.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
    target.networkError = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'networkError'", EmptyView.class);
  }

  @Override
  public void unbind() {
    MineInfoActivity target = this.target;
    // unbind may run only once, because target is nulled here and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecycleView = null;
    target.networkError = null;
  }
}
