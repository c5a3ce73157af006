/*
 * Looks up five of the activity's views inside a root view and assigns them to its fields, failing
 * if any view is missing or has the wrong type. unbind clears the same fields and may run only
 * once.
 */
package com.zalderix.gangxin.agx.main.user;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.avchatkit.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * With no root given, the activity window's decor view is searched.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // R here is the avchatkit module's class, so the other ids are written with the app's full R
    // class name.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.networkError = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'networkError'", EmptyView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.photoView, "field 'mPhotoView'", PhotoView.class);
    target.mVg_photo = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_photo, "field 'mVg_photo'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.networkError = null;
    target.mPhotoView = null;
    target.mVg_photo = null;
  }
}
