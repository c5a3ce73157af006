/*
 * Binds the title, the "more" link and the top divider of a LabelHolder row to its fields and
 * clears them on unbind. A missing id makes a lookup throw.
 */
package com.zalderix.gangxin.agx.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class LabelHolder_ViewBinding implements Unbinder {
    private LabelHolder target;

    public LabelHolder_ViewBinding(LabelHolder target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
        // The divider is kept as a plain View, so only its presence is checked and not its type.
        target.lineTop = Utils.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    }

    @Override
    public void unbind() {
        LabelHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.tvMore = null;
        target.lineTop = null;
    }
}
