// Part of the stand-in for the wheel picker library's dialogs (jsc.kit.wheel.dialog): a dialog at
// the bottom of the screen with a title, a cancel and an OK button, and a row of wheels.
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.gangxin.R;

import java.util.ArrayList;
import java.util.List;

import jsc.kit.wheel.base.WheelView;

abstract class BaseWheelDialog extends Dialog {

    private int layoutId = R.layout.wheel_dialog_base2;
    private int itemLayoutId = R.layout.view_wheel_item;
    private int itemVerticalSpace = -1;
    protected float textSize;
    private boolean created;
    private TextView titleView;
    private TextView cancelView;
    private TextView okView;
    private LinearLayout columnsView;

    BaseWheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setWheelItemViewLayoutId(int layoutId) {
        this.itemLayoutId = layoutId;
    }

    /** Layout with wheel_title, wheel_cancel, wheel_ok and the wheel_columns row. */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setContentLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Pixels added above and below each row's text. */
    public void setItemVerticalSpace(int space) {
        this.itemVerticalSpace = space;
    }

    public void setTextSize(float sp) {
        this.textSize = sp;
    }

    @Override
    public void show() {
        if (!created) {
            created = true;
            setContentView(layoutId);
            titleView = findViewById(R.id.wheel_title);
            cancelView = findViewById(R.id.wheel_cancel);
            okView = findViewById(R.id.wheel_ok);
            columnsView = findViewById(R.id.wheel_columns);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        super.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /** Runs the button's action; closes the dialog unless the action returns true. */
    interface ButtonAction {
        boolean run(View v);
    }

    void setButton(boolean ok, CharSequence text, final ButtonAction action) {
        TextView button = ok ? okView : cancelView;
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == null || !action.run(v)) {
                    dismiss();
                }
            }
        });
    }

    /** Replaces the wheels with count new ones of equal width. */
    List<WheelView> makeWheels(int count) {
        List<WheelView> wheels = new ArrayList<>();
        if (columnsView == null) {
            return wheels;
        }
        columnsView.removeAllViews();
        for (int i = 0; i < count; i++) {
            WheelView wheel = new WheelView(getContext(), itemLayoutId, rowHeight(), textSize);
            columnsView.addView(wheel, new LinearLayout.LayoutParams(0, wheel.getLayoutParams().height, 1f));
            wheels.add(wheel);
        }
        return wheels;
    }

    private int rowHeight() {
        float sp = textSize > 0 ? textSize : 16;
        int text = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp * 1.4f,
                getContext().getResources().getDisplayMetrics());
        int space = itemVerticalSpace >= 0 ? itemVerticalSpace
                : (int) (16 * getContext().getResources().getDisplayMetrics().density);
        return text + space;
    }
}
