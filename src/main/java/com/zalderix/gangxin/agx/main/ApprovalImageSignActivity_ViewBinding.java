/*
 * Connects the views in ApprovalImageSignActivity's layout to the activity's fields and sends
 * their clicks to its handlers, then undoes both in unbind. The constructor finds each view by id
 * under a root view and stores it on the target. For each clickable view it also keeps a private
 * reference here, so unbind can later remove the listener. A missing id or a view of the wrong
 * class throws during construction instead of leaving a null field. Binding must run after the
 * activity's content is inflated, and unbind may be called only once.
 */
package com.zalderix.gangxin.agx.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.github.chrisbanes.photoview.PhotoView;
import com.heaven7.android.sticker.StickerView;
import com.netease.nim.avchatkit.R;

public class ApprovalImageSignActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that is how a second unbind call is detected.
   */
  private ApprovalImageSignActivity target;

  /**
   * Kept only so unbind can remove this view's click listener. The other View fields below serve
   * the same purpose for their own ids.
   */
  private View tvConfirmView;

  private View tvResignView;

  private View tvSignStartView;

  private View tvSignAgainView;

  private View tvSignAgainAllView;

  private View tvConfirmFinishView;

  private View tvReeditView;

  /**
   * Searches from the window's decor view, so each id is looked up across the whole window. The
   * layout must already be set, or the required lookups throw.
   */
  public ApprovalImageSignActivity_ViewBinding(ApprovalImageSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source parameter lets a caller bind against any inflated root instead of the window.
   */
  public ApprovalImageSignActivity_ViewBinding(final ApprovalImageSignActivity target, View source) {
    this.target = target;

    // The title bar id comes from the imported R class, while every other id below uses the app
    // package's R.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.mPdfView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.pv, "field 'mPdfView'", PhotoView.class);
    View view;
    // The description string only appears in the exception message if the id is not found.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_confirm, "field 'mTv_confirm' and method 'onClick'");
    // castView checks the type in a separate step, so the same View can also be kept untyped for
    // unbinding.
    target.mTv_confirm = Utils.castView(view, com.zalderix.gangxin.R.id.tv_confirm, "field 'mTv_confirm'", TextView.class);
    tvConfirmView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Confirm and resign both call onClick, so the activity must tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_resign, "field 'mTv_resign' and method 'onClick'");
    target.mTv_resign = Utils.castView(view, com.zalderix.gangxin.R.id.tv_resign, "field 'mTv_resign'", TextView.class);
    tvResignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_sign_start, "field 'mTv_sign_start' and method 'onClickSignStart'");
    target.mTv_sign_start = Utils.castView(view, com.zalderix.gangxin.R.id.tv_sign_start, "field 'mTv_sign_start'", TextView.class);
    tvSignStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignStart(p0);
      }
    });
    // These are field-only bindings with no listener, so unbind just sets them to null.
    target.mStickerView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.stickerView, "field 'mStickerView'", StickerView.class);
    target.mVg_sign_group = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_group, "field 'mVg_sign_group'", ViewGroup.class);
    target.mVg_sticker = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sticker_group, "field 'mVg_sticker'", ViewGroup.class);
    target.mVg_sign_start = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_start, "field 'mVg_sign_start'", ViewGroup.class);
    target.mVg_sign_again = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_again, "field 'mVg_sign_again'", ViewGroup.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_sign_again, "field 'mTv_sign_again' and method 'onClickSignAgain'");
    target.mTv_sign_again = Utils.castView(view, com.zalderix.gangxin.R.id.tv_sign_again, "field 'mTv_sign_again'", TextView.class);
    tvSignAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike onClick and onClickSignStart, this handler and the ones below take no argument,
        // so the clicked view is not passed on.
        target.onClickSignAgain();
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_sign_again_all, "field 'mTv_sign_again_all' and method 'onClickSignAgainAll'");
    target.mTv_sign_again_all = Utils.castView(view, com.zalderix.gangxin.R.id.tv_sign_again_all, "field 'mTv_sign_again_all'", TextView.class);
    tvSignAgainAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignAgainAll();
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_confirm_finish, "field 'mTv_confirm_finish' and method 'onClickConfirmFinish'");
    target.mTv_confirm_finish = Utils.castView(view, com.zalderix.gangxin.R.id.tv_confirm_finish, "field 'mTv_confirm_finish'", TextView.class);
    tvConfirmFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirmFinish();
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_reedit, "field 'mTv_reedit' and method 'onClickReedit'");
    target.mTv_reedit = Utils.castView(view, com.zalderix.gangxin.R.id.tv_reedit, "field 'mTv_reedit'", TextView.class);
    tvReeditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReedit();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads and clears the target first. If it is already null, the bindings were cleared earlier
    // and the repeated call throws.
    ApprovalImageSignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's view references. Any code that runs after
    // unbind must expect them to be null.
    target.mTitleBar = null;
    target.mPdfView = null;
    target.mTv_confirm = null;
    target.mTv_resign = null;
    target.mTv_sign_start = null;
    target.mStickerView = null;
    target.mVg_sign_group = null;
    target.mVg_sticker = null;
    target.mVg_sign_start = null;
    target.mVg_sign_again = null;
    target.mTv_sign_again = null;
    target.mTv_sign_again_all = null;
    target.mTv_confirm_finish = null;
    target.mTv_reedit = null;

    // Removing the listeners means the views no longer hold the anonymous listener objects, and
    // through them this binding and the activity.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    tvResignView.setOnClickListener(null);
    tvResignView = null;
    tvSignStartView.setOnClickListener(null);
    tvSignStartView = null;
    tvSignAgainView.setOnClickListener(null);
    tvSignAgainView = null;
    tvSignAgainAllView.setOnClickListener(null);
    tvSignAgainAllView = null;
    tvConfirmFinishView.setOnClickListener(null);
    tvConfirmFinishView = null;
    tvReeditView.setOnClickListener(null);
    tvReeditView = null;
  }
}
