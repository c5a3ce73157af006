/*
 * Connects PostNoticeActivity to its layout: it stores the title bar, submit button, both text
 * fields and the recipient text in the activity's fields, and routes clicks on the submit button
 * and the recipient row to the activity's OnClick. unbind nulls those fields and removes both
 * listeners; a second call throws IllegalStateException.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class PostNoticeActivity_ViewBinding implements Unbinder {
  private PostNoticeActivity target;

  /**
   * Clicked views are kept here so unbind can detach their listeners.
   */
  private View noticeSubmitView2131297851;

  private View selectsView2131297970;

  public PostNoticeActivity_ViewBinding(PostNoticeActivity target) {
    // Without an explicit root, views are looked up under the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PostNoticeActivity_ViewBinding(final PostNoticeActivity target, View source) {
    this.target = target;

    View view;
    // The title bar id comes from the imported R class. The other ids use com.zalderix.gangxin.R.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'titleBar'", StyledTitleBar.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_notice_submit, "field 'noticeSubmit' and method 'OnClick'");
    target.noticeSubmit = Utils.castView(view, com.zalderix.gangxin.R.id.tv_notice_submit, "field 'noticeSubmit'", TextView.class);
    noticeSubmitView2131297851 = view;
    // Clicks pass through a debouncing listener, so a rapid repeat tap is dropped rather than
    // running OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.noticeEdit = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ed_notice_title, "field 'noticeEdit'", EditText.class);
    target.noticeContent = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_notice_content, "field 'noticeContent'", EditText.class);
    target.mTv_selects = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_selects, "field 'mTv_selects'", TextView.class);
    // The recipient row is only clickable; no activity field holds it, so only this binding keeps
    // a reference.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.vg_selects, "method 'OnClick'");
    selectsView2131297970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PostNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.noticeSubmit = null;
    target.noticeEdit = null;
    target.noticeContent = null;
    target.mTv_selects = null;

    noticeSubmitView2131297851.setOnClickListener(null);
    noticeSubmitView2131297851 = null;
    selectsView2131297970.setOnClickListener(null);
    selectsView2131297970 = null;
  }
}
