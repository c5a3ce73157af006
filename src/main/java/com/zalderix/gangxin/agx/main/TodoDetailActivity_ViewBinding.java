package com.zalderix.gangxin.agx.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class TodoDetailActivity_ViewBinding implements Unbinder {
  private TodoDetailActivity target;

  /**
   * Each of the seven button views is also kept here, so unbind can still reach them after it
   * nulls the activity's fields.
   */
  private View disagreeButtonView;

  private View transferButtonView;

  private View agreeButtonView;

  private View restartButtonView;

  private View undoButtonView;

  private View deleteButtonView;

  private View urgedButtonView;

  public TodoDetailActivity_ViewBinding(TodoDetailActivity target) {
    // Looking up from the decor view requires the activity's content view to be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public TodoDetailActivity_ViewBinding(final TodoDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.rvContact = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
    // If the id is missing the lookup throws, and the description names both the field and
    // onViewClicked so the error points at this binding.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_disagree, "field 'tvDisagree' and method 'onViewClicked'");
    target.tvDisagree = Utils.castView(view, com.zalderix.gangxin.R.id.tv_disagree, "field 'tvDisagree'", TextView.class);
    disagreeButtonView = view;
    // Each listener holds target, which is why unbind removes them. Clicks arriving before the
    // debouncer's posted re-enable runs are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_transfer, "field 'tvTransfer' and method 'onViewClicked'");
    target.tvTransfer = Utils.castView(view, com.zalderix.gangxin.R.id.tv_transfer, "field 'tvTransfer'", TextView.class);
    transferButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_agree, "field 'tvAgree' and method 'onViewClicked'");
    target.tvAgree = Utils.castView(view, com.zalderix.gangxin.R.id.tv_agree, "field 'tvAgree'", TextView.class);
    agreeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_restart, "field 'tvRestart' and method 'onViewClicked'");
    target.tvRestart = Utils.castView(view, com.zalderix.gangxin.R.id.tv_restart, "field 'tvRestart'", TextView.class);
    restartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_undo, "field 'tvUndo' and method 'onViewClicked'");
    target.tvUndo = Utils.castView(view, com.zalderix.gangxin.R.id.tv_undo, "field 'tvUndo'", TextView.class);
    undoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, com.zalderix.gangxin.R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_urged, "field 'tvUrged' and method 'onViewClicked'");
    target.tvUrged = Utils.castView(view, com.zalderix.gangxin.R.id.tv_urged, "field 'tvUrged'", TextView.class);
    urgedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The operate layout and empty view are bound without listeners, so unbind has no held views
    // to clear for them.
    target.llOperate = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_operate, "field 'llOperate'", LinearLayout.class);
    // mEmptyView is filled from the no_network id and must be an EmptyView.
    target.mEmptyView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.no_network, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    TodoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before any other work makes a repeated unbind fail at the check above.
    this.target = null;

    target.mTitleBar = null;
    target.rvContact = null;
    target.tvDisagree = null;
    target.tvTransfer = null;
    target.tvAgree = null;
    target.tvRestart = null;
    target.tvUndo = null;
    target.tvDelete = null;
    target.tvUrged = null;
    target.llOperate = null;
    target.mEmptyView = null;

    // Listener removal uses the held views because the activity's matching fields were nulled just
    // above.
    disagreeButtonView.setOnClickListener(null);
    disagreeButtonView = null;
    transferButtonView.setOnClickListener(null);
    transferButtonView = null;
    agreeButtonView.setOnClickListener(null);
    agreeButtonView = null;
    restartButtonView.setOnClickListener(null);
    restartButtonView = null;
    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    urgedButtonView.setOnClickListener(null);
    urgedButtonView = null;
  }
}
