/*
 * Binds SignatureEditActivity's title bar and signature view from a root view, which is the
 * window's decor view when none is given, and unbind clears both fields. A second call to unbind
 * throws IllegalStateException, because the target reference is dropped on the first call.
 */
package com.zalderix.gangxin.agx.signature;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.signature.view.SignatureView;
import com.netease.nim.avchatkit.R;

public class SignatureEditActivity_ViewBinding implements Unbinder {
  private SignatureEditActivity target;

  public SignatureEditActivity_ViewBinding(SignatureEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignatureEditActivity_ViewBinding(SignatureEditActivity target, View source) {
    this.target = target;

    // The title bar id is taken from the avchatkit R class and the signature view id from the
    // app's R, matching the activity's @BindView annotations.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'titleBar'", StyledTitleBar.class);
    target.svSignature = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.sv_signature, "field 'svSignature'", SignatureView.class);
  }

  @Override
  public void unbind() {
    SignatureEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.svSignature = null;
  }
}
