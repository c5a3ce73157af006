/*
 * Binds BaseListFragment's annotated view fields to views found in a source view and later clears
 * them. The constructor looks up each id with a required-view helper that throws when a view is
 * missing or of the wrong type, so the layout must contain all six ids. unbind works once: it
 * nulls the target reference before clearing the fields, so a second call throws
 * IllegalStateException.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.mSwiperecyclerview = Utils.findRequiredViewAsType(source, R.id.swiperecyclerview, "field 'mSwiperecyclerview'", SwipeRecyclerView.class);
    target.mVsHeader = Utils.findRequiredViewAsType(source, R.id.vs_header, "field 'mVsHeader'", ViewStub.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mVsFooter = Utils.findRequiredViewAsType(source, R.id.vs_footer, "field 'mVsFooter'", ViewStub.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ev_empty, "field 'mEmptyView'", EmptyView.class);
    // underLine is typed as a plain View, so only its presence is checked, not its class.
    target.underLine = Utils.findRequiredView(source, R.id.top_underline, "field 'underLine'");
  }

  @Override
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwiperecyclerview = null;
    target.mVsHeader = null;
    target.mLlRoot = null;
    target.mVsFooter = null;
    target.mEmptyView = null;
    target.underLine = null;
  }
}
