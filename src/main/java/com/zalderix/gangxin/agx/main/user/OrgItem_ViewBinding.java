/*
 * Assigns OrgItem's four bound views from a row view and nulls them on unbind. A missing id, or a
 * view of the wrong type, makes the constructor throw an exception naming the field.
 */
package com.zalderix.gangxin.agx.main.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class OrgItem_ViewBinding implements Unbinder {
  private OrgItem target;

  public OrgItem_ViewBinding(OrgItem target, View source) {
    this.target = target;

    target.mCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mCompany'", TextView.class);
    target.mWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_workNum, "field 'mWorkNum'", TextView.class);
    target.llOrg = Utils.findRequiredViewAsType(source, R.id.ll_org, "field 'llOrg'", LinearLayout.class);
    target.mEntryTime = Utils.findRequiredViewAsType(source, R.id.tv_entry_time, "field 'mEntryTime'", TextView.class);
  }

  @Override
  public void unbind() {
    OrgItem target = this.target;
    // A second unbind throws, because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompany = null;
    target.mWorkNum = null;
    target.llOrg = null;
    target.mEntryTime = null;
  }
}
