/*
 * Binds NoticeDetailActivity's annotated view fields and click handlers, and clears them again.
 * The one-argument constructor searches the window's decor view; every view is looked up by id and
 * type-checked, and a failure names the field in its message. The read-count and recall views
 * forward taps through debouncing listeners to onViewClicked. They are also kept in fields so
 * unbind can detach those listeners after the target's fields are nulled.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  private NoticeDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View readCountView;

  private View recallContentView;

  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target) {
    // Using the decor view as the source lets lookups cover the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public NoticeDetailActivity_ViewBinding(final NoticeDetailActivity target, View source) {
    this.target = target;

    View view;
    // R here is the avchatkit R imported above, so stb resolves there; the other ids are qualified
    // with the app's own R.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.ndTitle = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_title, "field 'ndTitle'", TextView.class);
    target.ndContent = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_content, "field 'ndContent'", TextView.class);
    target.ndImage = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_image, "field 'ndImage'", HeadImageView.class);
    target.ndName = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_name, "field 'ndName'", TextView.class);
    target.ndOfficeName = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_office_name, "field 'ndOfficeName'", TextView.class);
    target.ndTime = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_time, "field 'ndTime'", TextView.class);
    // Looked up once as a plain View because it carries both the field and the click binding;
    // castView then type-checks it for the field.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.nd_read_count, "field 'ndReadCount' and method 'onViewClicked'");
    target.ndReadCount = Utils.castView(view, com.zalderix.gangxin.R.id.nd_read_count, "field 'ndReadCount'", TextView.class);
    readCountView = view;
    // The debouncing listener ignores rapid repeat taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ndRecall = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.nd_recall, "field 'ndRecall'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.nd_recall_content, "field 'ndRecallContent' and method 'onViewClicked'");
    target.ndRecallContent = Utils.castView(view, com.zalderix.gangxin.R.id.nd_recall_content, "field 'ndRecallContent'", TextView.class);
    recallContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llRoot = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.networkError = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.network_error, "field 'networkError'", EmptyView.class);
  }

  @Override
  public void unbind() {
    NoticeDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.ndTitle = null;
    target.ndContent = null;
    target.ndImage = null;
    target.ndName = null;
    target.ndOfficeName = null;
    target.ndTime = null;
    target.ndReadCount = null;
    target.ndRecall = null;
    target.ndRecallContent = null;
    target.llRoot = null;
    target.networkError = null;

    // Uses the saved views rather than the target's fields, which were already nulled above.
    readCountView.setOnClickListener(null);
    readCountView = null;
    recallContentView.setOnClickListener(null);
    recallContentView = null;
  }
}
