/*
 * Binds and unbinds the title bar field of AutoClockDeatilActivity. The constructors look up the
 * required stb view either in the window's decor view or in a given root, and unbind clears the
 * field again.
 */
package com.zalderix.gangxin.clock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class AutoClockDeatilActivity_ViewBinding implements Unbinder {
  private AutoClockDeatilActivity target;

  public AutoClockDeatilActivity_ViewBinding(AutoClockDeatilActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutoClockDeatilActivity_ViewBinding(AutoClockDeatilActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
  }

  @Override
  public void unbind() {
    AutoClockDeatilActivity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
