/*
 * Fills the five view fields of a contact row item from its row view and clears them again. The
 * constructor has to run before the item reads those fields; unbind first drops its own reference
 * to the item, so a second call on the same binding throws.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class ContactAdpter$ContactItem_ViewBinding implements Unbinder {
  private ContactAdpter.ContactItem target;

  public ContactAdpter$ContactItem_ViewBinding(ContactAdpter.ContactItem target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'checkbox'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_buyer_name, "field 'tvName'", AppCompatTextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_agree_no, "field 'tvNo'", AppCompatTextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", AppCompatTextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContactAdpter.ContactItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.tvName = null;
    target.tvNo = null;
    target.tvTotal = null;
    target.llRoot = null;
  }
}
