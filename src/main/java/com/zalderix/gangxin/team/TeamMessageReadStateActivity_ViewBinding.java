/*
 * Binds the views of TeamMessageReadStateActivity to its fields and click handlers, and later
 * removes those bindings. The constructor looks up each required view under a root view and stores
 * it on the target. It also attaches debounced click listeners to the read and unread groups,
 * which forward to onClickRead and onClickUnRead. unbind may run once: it nulls the target's view
 * fields and detaches both listeners, and a second call throws IllegalStateException.
 */
package com.zalderix.gangxin.team;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class TeamMessageReadStateActivity_ViewBinding implements Unbinder {
  private TeamMessageReadStateActivity target;

  /**
   * Kept only so unbind can remove the click listener the constructor set on this view.
   */
  private View mVgRead;

  private View mVgUnread;

  public TeamMessageReadStateActivity_ViewBinding(
      TeamMessageReadStateActivity target) {
    // Uses the activity's decor view as the lookup root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TeamMessageReadStateActivity_ViewBinding(final TeamMessageReadStateActivity target,
      View source) {
    this.target = target;

    // Each findRequired call throws if the id is absent under source; the quoted text names the
    // field or method in that error. The title bar id comes from a different R class than the
    // others.
    target.mStb = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mStb'", StyledTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTv_read1 = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_read1, "field 'mTv_read1'", TextView.class);
    target.mTv_read2 = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_read2, "field 'mTv_read2'", TextView.class);
    target.mV_underline1 = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.v_underline1, "field 'mV_underline1'");
    target.mV_underline2 = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.v_underline2, "field 'mV_underline2'");
    // One local view is reused for both click targets; each one is also saved to its field before
    // the listener is set.
    View view;
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.vg_read, "method 'onClickRead'");
    mVgRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRead(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.vg_unread, "method 'onClickUnRead'");
    mVgUnread = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnRead(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TeamMessageReadStateActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStb = null;
    target.mRv = null;
    target.mTv_read1 = null;
    target.mTv_read2 = null;
    target.mV_underline1 = null;
    target.mV_underline2 = null;

    mVgRead.setOnClickListener(null);
    mVgRead = null;
    mVgUnread.setOnClickListener(null);
    mVgUnread = null;
  }
}
