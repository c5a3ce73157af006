/*
 * Fills TitleBar's four view fields by looking up each id in a source view, and clears them again
 * on unbind. The single-argument constructor uses the TitleBar itself as the source.
 */
package com.zalderix.gangxin.common.microprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public final class TitleBar_ViewBinding implements Unbinder {
    private TitleBar target;

    public TitleBar_ViewBinding(TitleBar target) {
        this(target, target);
    }

    public TitleBar_ViewBinding(TitleBar target, View source) {
        this.target = target;

        // Each lookup throws with the field's name if the id is missing or the view has another
        // type.
        target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTv_title'", TextView.class);
        target.mIv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIv_back'", ImageView.class);
        target.mIv_menus = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIv_menus'", ImageView.class);
        target.mIv_min = Utils.findRequiredViewAsType(source, R.id.iv_min, "field 'mIv_min'", ImageView.class);
    }

    @Override
    public void unbind() {
        TitleBar target = this.target;
        // unbind may run only once, because a second call finds target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTv_title = null;
        target.mIv_back = null;
        target.mIv_menus = null;
        target.mIv_min = null;
    }
}
