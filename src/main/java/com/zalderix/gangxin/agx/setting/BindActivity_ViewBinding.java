/*
 * Binds BindActivity's five annotated view fields to views found by id under a root view, and
 * clears them on unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.GXActionBar;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  public BindActivity_ViewBinding(BindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindActivity_ViewBinding(BindActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name appears in that error.
    target.gxaTitle = Utils.findRequiredViewAsType(source, R.id.gxa_title, "field 'gxaTitle'", GXActionBar.class);
    target.modifyPhone = Utils.findRequiredViewAsType(source, R.id.modify_phone, "field 'modifyPhone'", EditText.class);
    target.modifyVcode = Utils.findRequiredViewAsType(source, R.id.modify_vcode, "field 'modifyVcode'", EditText.class);
    target.mModifyGetvcode = Utils.findRequiredViewAsType(source, R.id.modify_getvcode, "field 'mModifyGetvcode'", TextView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", Button.class);
  }

  @Override
  public void unbind() {
    BindActivity target = this.target;
    // Unbinding works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binder no longer holds the
    // activity.
    this.target = null;

    target.gxaTitle = null;
    target.modifyPhone = null;
    target.modifyVcode = null;
    target.mModifyGetvcode = null;
    target.tvCommit = null;
  }
}
