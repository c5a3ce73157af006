/*
 * Binds OutClockInHolder's eight view fields by id, including the clock_button LinearLayout
 * assigned to llButton and out_img assigned to outImag. The constructor fails if any view is
 * missing or of the wrong type. unbind clears the same eight fields and may run only once.
 */
package com.zalderix.gangxin.clock.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class OutClockInHolder_ViewBinding implements Unbinder {
    private OutClockInHolder target;

    public OutClockInHolder_ViewBinding(OutClockInHolder target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        target.tvClockIn = Utils.findRequiredViewAsType(source, R.id.tv_clock_in, "field 'tvClockIn'", TextView.class);
        target.tvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tvExtra'", TextView.class);
        target.outImag = Utils.findRequiredViewAsType(source, R.id.out_img, "field 'outImag'", ImageView.class);
        target.llButton = Utils.findRequiredViewAsType(source, R.id.clock_button, "field 'llButton'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OutClockInHolder target = this.target;
        // Only the first unbind passes this check; it clears target, and a later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvCurrentTime = null;
        target.tvLocation = null;
        target.tvNote = null;
        target.tvClockIn = null;
        target.tvExtra = null;
        target.outImag = null;
        target.llButton = null;
    }
}
