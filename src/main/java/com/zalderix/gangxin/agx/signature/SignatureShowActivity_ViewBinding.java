/*
 * Binds SignatureShowActivity's view fields from a root view, which is the window's decor view
 * when none is given. It also wires the empty-state view and the change text to onViewClicked
 * through debouncing click listeners. unbind nulls every bound field, removes both click listeners
 * and throws IllegalStateException on a second call.
 */
package com.zalderix.gangxin.agx.signature;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class SignatureShowActivity_ViewBinding implements Unbinder {
  private SignatureShowActivity target;

  /**
   * These two views are kept apart from the target's fields so that unbind can remove their click
   * listeners after those fields are nulled.
   */
  private View llNullView;
  private View tvChangeView;

  public SignatureShowActivity_ViewBinding(SignatureShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignatureShowActivity_ViewBinding(final SignatureShowActivity target, View source) {
    this.target = target;

    // Only the title bar id comes from the avchatkit R class; the other ids are taken from the
    // app's R.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    View view;
    // findRequiredView throws if the id is absent, using the description string in its message.
    // The view is then cast and kept both as a field and for listener removal.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_null, "field 'llNull' and method 'onViewClicked'");
    target.llNull = Utils.castView(view, com.zalderix.gangxin.R.id.ll_null, "field 'llNull'", LinearLayout.class);
    llNullView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap opens the edit
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Same pattern as the empty-state view: bind the field, keep the view and route clicks to
    // onViewClicked.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
    target.tvChange = Utils.castView(view, com.zalderix.gangxin.R.id.tv_change, "field 'tvChange'", TextView.class);
    tvChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivSignature = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.iv_signature, "field 'ivSignature'", ImageView.class);
    target.swTouch = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.sw_touch, "field 'swTouch'", Switch.class);
    // Bound as a plain View, so no cast is needed.
    target.vDivider = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.v_divider, "field 'vDivider'");
    target.llTouch = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_touch, "field 'llTouch'", LinearLayout.class);
    target.swFace = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.sw_face, "field 'swFace'", Switch.class);
    target.swMsg = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.sw_msg, "field 'swMsg'", Switch.class);
    target.tvTips = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    SignatureShowActivity target = this.target;
    // The target reference is cleared on the first call, which makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.llNull = null;
    target.tvChange = null;
    target.ivSignature = null;
    target.swTouch = null;
    target.vDivider = null;
    target.llTouch = null;
    target.swFace = null;
    target.swMsg = null;
    target.tvTips = null;

    // The saved view references are used because the target's fields were already set to null
    // above.
    llNullView.setOnClickListener(null);
    llNullView = null;
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
  }
}
