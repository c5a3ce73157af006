/*
 * ButterKnife view binding for PersonalPageHelper: the constructor looks up the RecyclerView by id
 * and stores it in the target's field, and unbind clears that field.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class PersonalPageHelper_ViewBinding implements Unbinder {
  private PersonalPageHelper target;

  public PersonalPageHelper_ViewBinding(PersonalPageHelper target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no recyclerView view of that type, so a layout mismatch
    // shows up at once rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonalPageHelper target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
