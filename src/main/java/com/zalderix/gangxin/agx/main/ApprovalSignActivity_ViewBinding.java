/*
 * Connects the views in ApprovalSignActivity's layout, including a PDFView, a page index label and
 * up and down arrows, to the activity's fields and sends their clicks to its handlers. The
 * constructor finds each view by id under a root view, stores typed references on the target, and
 * attaches debounced click listeners. Three buttons (sign again, sign again all, confirm finish)
 * get listeners but no field on the activity. unbind clears every field, removes all nine
 * listeners, and may be called only once.
 */
package com.zalderix.gangxin.agx.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.github.barteksc.pdfviewer.PDFView;
import com.heaven7.android.sticker.StickerView;
import com.netease.nim.avchatkit.R;

public class ApprovalSignActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, so a second unbind call fails.
   */
  private ApprovalSignActivity target;

  /**
   * These View fields exist only so unbind can remove each listener. Three of them are the only
   * reference to their view anywhere in this binding.
   */
  private View tvConfirmView;

  private View tvResignView;

  private View tvSignStartView;

  private View ivArrowUpView;

  private View ivArrowDownView;

  private View tvReeditView;

  private View tvSignAgainView;

  private View tvSignAgainAllView;

  private View tvConfirmFinishView;

  /**
   * Searches from the window's decor view, so the content view must already be set. Otherwise the
   * required lookups throw.
   */
  public ApprovalSignActivity_ViewBinding(ApprovalSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ApprovalSignActivity_ViewBinding(final ApprovalSignActivity target, View source) {
    this.target = target;

    // The title bar id is resolved through the imported R class; every other id uses the app
    // package's R.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    // The PDF viewer is found under id pdfView and must be a PDFView, or castView throws.
    target.mPdfView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.pdfView, "field 'mPdfView'", PDFView.class);
    View view;
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_confirm, "field 'mTv_confirm' and method 'onClick'");
    target.mTv_confirm = Utils.castView(view, com.zalderix.gangxin.R.id.tv_confirm, "field 'mTv_confirm'", TextView.class);
    tvConfirmView = view;
    // Debouncing drops repeat clicks until the main thread re-enables clicks, which guards the
    // handler against a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Shares onClick with confirm, so the handler branches on the view passed in.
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
    // Field-only bindings with no listener. The activity can show or hide these groups and update
    // the page label directly.
    target.mStickerView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.stickerView, "field 'mStickerView'", StickerView.class);
    target.mVg_sign_group = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_group, "field 'mVg_sign_group'", ViewGroup.class);
    target.mVg_sign_start = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_start, "field 'mVg_sign_start'", ViewGroup.class);
    target.mVg_sign_none = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_none, "field 'mVg_sign_none'", ViewGroup.class);
    target.mVg_sign_first = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_first, "field 'mVg_sign_first'", ViewGroup.class);
    target.mVg_sign_again = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_sign_again, "field 'mVg_sign_again'", ViewGroup.class);
    target.mTv_page_index = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_page_index, "field 'mTv_page_index'", TextView.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.iv_arrow_up, "field 'mIv_arrow_up' and method 'onClickArrowUp'");
    target.mIv_arrow_up = Utils.castView(view, com.zalderix.gangxin.R.id.iv_arrow_up, "field 'mIv_arrow_up'", ImageView.class);
    ivArrowUpView = view;
    // Both arrow handlers receive the clicked view, unlike the reedit and sign-again handlers
    // further down.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrowUp(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.iv_arrow_down, "field 'mIv_arrow_down' and method 'onClickArrowDown'");
    target.mIv_arrow_down = Utils.castView(view, com.zalderix.gangxin.R.id.iv_arrow_down, "field 'mIv_arrow_down'", ImageView.class);
    ivArrowDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrowDown(p0);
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
    // The description names only the method because no activity field is assigned. The view is
    // kept here purely to remove its listener later.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_sign_again, "method 'onClickSignAgain'");
    tvSignAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler and the two after it take no argument, so the clicked view is not passed
        // on.
        target.onClickSignAgain();
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_sign_again_all, "method 'onClickSignAgainAll'");
    tvSignAgainAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignAgainAll();
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_confirm_finish, "method 'onClickConfirmFinish'");
    tvConfirmFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirmFinish();
      }
    });
  }

  @Override
  public void unbind() {
    // Takes and clears the target before any other work. A repeated call sees null and throws.
    ApprovalSignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only assigned fields are cleared here. The sign-again, sign-again-all and confirm-finish
    // buttons were never stored on the activity.
    target.mTitleBar = null;
    target.mPdfView = null;
    target.mTv_confirm = null;
    target.mTv_resign = null;
    target.mTv_sign_start = null;
    target.mStickerView = null;
    target.mVg_sign_group = null;
    target.mVg_sign_start = null;
    target.mVg_sign_none = null;
    target.mVg_sign_first = null;
    target.mVg_sign_again = null;
    target.mTv_page_index = null;
    target.mIv_arrow_up = null;
    target.mIv_arrow_down = null;
    target.mTv_reedit = null;

    // Removes listeners from all nine clickable views, including the three without activity
    // fields, so no listener keeps the activity reachable.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    tvResignView.setOnClickListener(null);
    tvResignView = null;
    tvSignStartView.setOnClickListener(null);
    tvSignStartView = null;
    ivArrowUpView.setOnClickListener(null);
    ivArrowUpView = null;
    ivArrowDownView.setOnClickListener(null);
    ivArrowDownView = null;
    tvReeditView.setOnClickListener(null);
    tvReeditView = null;
    tvSignAgainView.setOnClickListener(null);
    tvSignAgainView = null;
    tvSignAgainAllView.setOnClickListener(null);
    tvSignAgainAllView = null;
    tvConfirmFinishView.setOnClickListener(null);
    tvConfirmFinishView = null;
  }
}
