/*
 * Wires a CalendarDialog's views to its fields and its click handler, and undoes that wiring on
 * unbind. The constructor looks up each view by id under the source view, stores it on the dialog,
 * and gives both arrow images a debounced listener that forwards to the dialog's single onClick.
 * The arrow views are kept here so unbind can detach those listeners. Calling unbind a second time
 * throws.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.haibin.calendarview.CalendarView;

public class CalendarDialog_ViewBinding implements Unbinder {
  private CalendarDialog target;

  private View arrowLeftView;
  private View arrowRightView;

  public CalendarDialog_ViewBinding(CalendarDialog target) {
    // Uses the dialog window's decor view as the root, so every id below has to be found under it
    // or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public CalendarDialog_ViewBinding(final CalendarDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.arrow_left, "field 'mArrowLeft' and method 'onClick'");
    target.mArrowLeft = Utils.castView(view, R.id.arrow_left, "field 'mArrowLeft'", ImageView.class);
    arrowLeftView = view;
    // Both arrows call the same onClick with the clicked view, so the dialog tells left from right
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCalendarContent = Utils.findRequiredViewAsType(source, R.id.calendar_content, "field 'mCalendarContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.arrow_right, "field 'mArrowRight' and method 'onClick'");
    target.mArrowRight = Utils.castView(view, R.id.arrow_right, "field 'mArrowRight'", ImageView.class);
    arrowRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
  }

  @Override
  public void unbind() {
    CalendarDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArrowLeft = null;
    target.mCalendarContent = null;
    target.mArrowRight = null;
    target.mCalendarView = null;

    arrowLeftView.setOnClickListener(null);
    arrowLeftView = null;
    arrowRightView.setOnClickListener(null);
    arrowRightView = null;
  }
}
