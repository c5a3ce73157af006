/*
 * Fills EmptyView's seven bound fields by finding each child by id in a source view and checking
 * its type, and clears them again in unbind. ButterKnife.bind(this, this) in EmptyView's init
 * reaches the two-argument constructor with the view as both target and source.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

public class EmptyView_ViewBinding implements Unbinder {
  private EmptyView target;

  public EmptyView_ViewBinding(EmptyView target) {
    // The one-argument form searches the target view itself for its children.
    this(target, target);
  }

  public EmptyView_ViewBinding(EmptyView target, View source) {
    this.target = target;

    target.mImIcon = Utils.findRequiredViewAsType(source, R.id.im_icon, "field 'mImIcon'", ImageView.class);
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvMsg'", TextView.class);
    target.mTvMsgDis = Utils.findRequiredViewAsType(source, R.id.tv_msg_dis, "field 'mTvMsgDis'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", DilatingDotsProgressBar.class);
    target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", LinearLayout.class);
    target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
    target.mTvButton = Utils.findRequiredViewAsType(source, R.id.tv_button, "field 'mTvButton'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyView target = this.target;
    // A second call fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImIcon = null;
    target.mTvMsg = null;
    target.mTvMsgDis = null;
    target.mProgress = null;
    target.mLlEmpty = null;
    target.mTvLink = null;
    target.mTvButton = null;
  }
}
