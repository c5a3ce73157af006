/*
 * Binds FeedbackActivity's title bar, input field and submit view to views found by id under a
 * root view, and clears them on unbind. The one-argument constructor uses the window's decor view
 * as the root.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // The imported R class supplies the title bar id, so the other two ids are fully qualified
    // with the app's R class.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.mEditContent = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.edit_content, "field 'mEditContent'", EditText.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_sumbit, "field 'mSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because target has already been cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEditContent = null;
    target.mSubmit = null;
  }
}
