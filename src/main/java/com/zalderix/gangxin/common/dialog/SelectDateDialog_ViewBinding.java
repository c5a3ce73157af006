/*
 * Connects a SelectDateDialog to its view. The constructor finds the calendar view and the title
 * text, then wires both arrow views to the dialog's single onClick handler, which tells them apart
 * by id. unbind clears the two fields, detaches the arrow listeners kept in view1 and view2, and
 * throws if it is called a second time.
 */
package com.zalderix.gangxin.common.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.haibin.calendarview.CalendarView;

public class SelectDateDialog_ViewBinding implements Unbinder {
    private SelectDateDialog target;

    private View view1;
    private View view2;

    public SelectDateDialog_ViewBinding(final SelectDateDialog target, View source) {
        this.target = target;

        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        target.mTv_select_date = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'mTv_select_date'", TextView.class);

        View view;
        // The arrows get no field, so the description names only the method; if the id is missing,
        // findRequiredView throws.
        view = Utils.findRequiredView(source, R.id.arrow_left, "method 'onClick'");
        view1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so onClick can switch on its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.arrow_right, "method 'onClick'");
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectDateDialog target = this.target;
        // target is nulled before the cleanup, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCalendarView = null;
        target.mTv_select_date = null;

        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
    }
}
