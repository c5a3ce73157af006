/*
 * Assigns OrgMineItem's seven bound views from a row view and nulls them on unbind. Each lookup
 * throws an exception naming the field if its id is missing from the layout or the view is not the
 * expected type.
 */
package com.zalderix.gangxin.agx.main.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class OrgMineItem_ViewBinding implements Unbinder {
  private OrgMineItem target;

  public OrgMineItem_ViewBinding(OrgMineItem target, View source) {
    this.target = target;

    target.mCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mCompany'", TextView.class);
    target.mWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_workNum, "field 'mWorkNum'", TextView.class);
    target.llOrg = Utils.findRequiredViewAsType(source, R.id.ll_org, "field 'llOrg'", LinearLayout.class);
    target.mManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'mManager'", TextView.class);
    target.mRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mRank'", TextView.class);
    target.mEntryTime = Utils.findRequiredViewAsType(source, R.id.tv_entry_time, "field 'mEntryTime'", TextView.class);
    target.mPositiveTime = Utils.findRequiredViewAsType(source, R.id.tv_positive_time, "field 'mPositiveTime'", TextView.class);
  }

  @Override
  public void unbind() {
    OrgMineItem target = this.target;
    // Guards against a double unbind; once target is nulled, any further call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompany = null;
    target.mWorkNum = null;
    target.llOrg = null;
    target.mManager = null;
    target.mRank = null;
    target.mEntryTime = null;
    target.mPositiveTime = null;
  }
}
