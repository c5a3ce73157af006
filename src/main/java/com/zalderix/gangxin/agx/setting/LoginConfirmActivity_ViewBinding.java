/*
 * Binds LoginConfirmActivity's action bar, picture, tips text and commit and cancel views to its
 * fields, and nulls them on unbind. Lookups run against the window's decor view unless a source
 * view is passed, and throw if an id is missing or its view has another type.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.GXActionBar;

public class LoginConfirmActivity_ViewBinding implements Unbinder {
    private LoginConfirmActivity target;

    public LoginConfirmActivity_ViewBinding(LoginConfirmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginConfirmActivity_ViewBinding(LoginConfirmActivity target, View source) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", GXActionBar.class);
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        // The commit view must be a Button and the cancel view a TextView, matching the activity's
        // field types, or the cast fails.
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", Button.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginConfirmActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.ivPic = null;
        target.tvTips = null;
        target.tvCommit = null;
        target.tvCancel = null;
    }
}
