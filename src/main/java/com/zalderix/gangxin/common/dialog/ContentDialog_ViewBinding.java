/*
 * Connects a ContentDialog to its inflated view. The constructor looks up each required view,
 * stores it in the dialog's fields and attaches click listeners that call the dialog's handlers.
 * unbind later clears those fields and listeners, and view1 and view2 keep the two clickable views
 * so their listeners can be detached.
 */
package com.zalderix.gangxin.common.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class ContentDialog_ViewBinding implements Unbinder {
    private ContentDialog target;

    private View view1;
    private View view2;

    public ContentDialog_ViewBinding(final ContentDialog target, View source) {
        this.target = target;

        target.mTv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTv_content'", TextView.class);
        View view;
        // findRequiredView throws with this description if the layout lacks the id, so the layout
        // must contain all three ids.
        view = Utils.findRequiredView(source, R.id.tv_left, "field 'mTv_left' and method 'onClickLeft'");
        target.mTv_left = Utils.castView(view, R.id.tv_left, "field 'mTv_left'", TextView.class);
        view1 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTv_right' and method 'onClickRight'");
        target.mTv_right = Utils.castView(view, R.id.tv_right, "field 'mTv_right'", TextView.class);
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRight();
            }
        });
    }

    @Override
    public void unbind() {
        ContentDialog target = this.target;
        // unbind can run once: target is nulled first, so a second call throws instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTv_content = null;
        target.mTv_left = null;
        target.mTv_right = null;

        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
    }
}
