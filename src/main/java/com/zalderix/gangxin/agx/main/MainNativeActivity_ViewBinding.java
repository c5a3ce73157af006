/*
 * Wires MainNativeActivity's views to its fields. It looks up the pager, the tab bar, three add
 * buttons, the group frame and the overlap frame in a root view, casts each one to its declared
 * type and stores it on the activity. The four clickable views all forward clicks to the
 * activity's single onViewClicked, which receives the clicked View. unbind reverses this once,
 * nulling the activity's fields and detaching the listeners, and a second call throws.
 */
package com.zalderix.gangxin.agx.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.jpeng.jptabbar.JPTabBar;

public class MainNativeActivity_ViewBinding implements Unbinder {
  private MainNativeActivity target;

  /**
   * The clickable views are also held here because unbind nulls the activity's own fields before
   * it detaches their listeners.
   */
  private View noticeButtonView;

  private View approveButtonView;

  private View fileButtonView;

  private View groupButtonView;

  public MainNativeActivity_ViewBinding(MainNativeActivity target) {
    // With only the activity given, lookup starts at the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MainNativeActivity_ViewBinding(final MainNativeActivity target, View source) {
    this.target = target;

    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", ViewPager.class);
    target.mTabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'mTabbar'", JPTabBar.class);
    // A required lookup throws an exception that names the field and method from this description
    // when the id is absent from the layout, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_add_notice, "field 'tvAddNotice' and method 'onViewClicked'");
    target.tvAddNotice = Utils.castView(view, R.id.tv_add_notice, "field 'tvAddNotice'", TextView.class);
    noticeButtonView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_approve, "field 'tvAddApprove' and method 'onViewClicked'");
    target.tvAddApprove = Utils.castView(view, R.id.tv_add_approve, "field 'tvAddApprove'", TextView.class);
    approveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_file, "field 'tvAddFile' and method 'onViewClicked'");
    target.tvAddFile = Utils.castView(view, R.id.tv_add_file, "field 'tvAddFile'", TextView.class);
    fileButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_add_group, "field 'flAddGroup' and method 'onViewClicked'");
    target.flAddGroup = Utils.castView(view, R.id.fl_add_group, "field 'flAddGroup'", FrameLayout.class);
    groupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVg_overlap = Utils.findRequiredViewAsType(source, R.id.vg_overlap, "field 'mVg_overlap'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainNativeActivity target = this.target;
    // Clearing this.target right after the check makes any later unbind throw here rather than
    // touch views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabbar = null;
    target.tvAddNotice = null;
    target.tvAddApprove = null;
    target.tvAddFile = null;
    target.flAddGroup = null;
    target.mVg_overlap = null;

    // Removing the listeners releases the anonymous classes that capture the activity, so these
    // views no longer reference it.
    noticeButtonView.setOnClickListener(null);
    noticeButtonView = null;
    approveButtonView.setOnClickListener(null);
    approveButtonView = null;
    fileButtonView.setOnClickListener(null);
    fileButtonView = null;
    groupButtonView.setOnClickListener(null);
    groupButtonView = null;
  }
}
