// Stand-in for the wheel picker library's column dialog (jsc.kit.wheel.dialog.ColumnWheelDialog):
// up to five independent wheels, one per non-null item array; OK hands the item picked in each
// wheel (null for a missing one) to the callback.
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jsc.kit.wheel.base.IWheel;
import jsc.kit.wheel.base.WheelView;

public class ColumnWheelDialog<T0 extends IWheel, T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel>
        extends BaseWheelDialog {

    public interface OnClickCallBack<D0 extends IWheel, D1 extends IWheel, D2 extends IWheel, D3 extends IWheel, D4 extends IWheel> {
        /** Returns true to keep the dialog open. */
        boolean callBack(View v, D0 item0, D1 item1, D2 item2, D3 item3, D4 item4);
    }

    private final IWheel[][] columns = new IWheel[5][];
    private final WheelView[] wheels = new WheelView[5];

    public ColumnWheelDialog(Context context) {
        super(context);
    }

    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        columns[0] = items0;
        columns[1] = items1;
        columns[2] = items2;
        columns[3] = items3;
        columns[4] = items4;
        int count = 0;
        for (IWheel[] c : columns) {
            if (c != null) {
                count++;
            }
        }
        List<WheelView> made = makeWheels(count);
        int next = 0;
        for (int i = 0; i < columns.length; i++) {
            wheels[i] = null;
            if (columns[i] == null || next >= made.size()) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            for (IWheel w : columns[i]) {
                texts.add(w.getShowText());
            }
            wheels[i] = made.get(next++);
            wheels[i].setItems(texts, 0);
        }
    }

    public void setCancelButton(CharSequence text, final OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        setButton(false, text, callBack == null ? null : new ButtonAction() {
            @Override
            public boolean run(View v) {
                return fire(v, callBack);
            }
        });
    }

    public void setOKButton(CharSequence text, final OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        setButton(true, text, callBack == null ? null : new ButtonAction() {
            @Override
            public boolean run(View v) {
                return fire(v, callBack);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private boolean fire(View v, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        return callBack.callBack(v, (T0) picked(0), (T1) picked(1), (T2) picked(2), (T3) picked(3), (T4) picked(4));
    }

    private IWheel picked(int column) {
        IWheel[] items = columns[column];
        if (items == null || items.length == 0 || wheels[column] == null) {
            return null;
        }
        return items[wheels[column].getSelectedIndex()];
    }
}
