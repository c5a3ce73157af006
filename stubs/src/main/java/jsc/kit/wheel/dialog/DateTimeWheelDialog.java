// Stand-in for the wheel picker library's date dialog (jsc.kit.wheel.dialog.DateTimeWheelDialog):
// wheels for year, month, day, hour and minute, as many as configShowUI asks for, kept within the
// date area; OK hands the picked moment to the callback.
// configShowUI: 0 year, 1 to month, 2 to day, 3 to hour, 4 to minute, 5 to the half hour,
// 6 the day and a wheel of the setItemArea texts (each next text is 12 hours later in the day).
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsc.kit.wheel.base.WheelView;

/**
 * Keeps the picked year, month, day, hour and minute in one array. Every setter and every wheel
 * selection calls rebuild. That runs computeValues, which narrows a column to the start or end
 * bound only while all earlier columns sit at that bound, then pulls the picked value into the
 * allowed list. rebuild then refreshes the wheel texts, making new wheels only when their count
 * changes. selectedDate builds the moment from the shown columns and zeroes the rest. With type 6
 * and texts set, it sets the hour to twelve times the text index, capped at 23.
 */
public class DateTimeWheelDialog extends BaseWheelDialog {

    public interface OnClickCallBack {
        /** Returns true to keep the dialog open. */
        boolean callBack(View v, Date selectedDate);
    }

    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private int showType = 4;
    private Calendar start;
    private Calendar end;
    /** Picked year, month (1-12), day, hour, minute. */
    private final int[] picked = new int[5];
    private final List<List<Integer>> values = new ArrayList<>();
    private List<String> itemArea = new ArrayList<>();
    private int itemIndex;
    private List<WheelView> wheels = new ArrayList<>();

    public DateTimeWheelDialog(Context context) {
        super(context);
        Calendar now = Calendar.getInstance();
        start = (Calendar) now.clone();
        start.add(Calendar.YEAR, -100);
        end = (Calendar) now.clone();
        end.add(Calendar.YEAR, 100);
        setPicked(now);
    }

    public void configShowUI(int showType) {
        this.showType = showType;
        rebuild();
    }

    public void setItemArea(List<String> items) {
        this.itemArea = new ArrayList<>(items);
        itemIndex = 0;
        rebuild();
    }

    public void setDateArea(Date startDate, Date endDate, boolean keepLastSelected) {
        start = Calendar.getInstance();
        start.setTime(startDate);
        end = Calendar.getInstance();
        end.setTime(endDate);
        if (!keepLastSelected) {
            setPicked(start);
        }
        rebuild();
    }

    public void updateSelectedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setPicked(c);
        if (showType == 6 && !itemArea.isEmpty()) {
            itemIndex = Math.min(c.get(Calendar.HOUR_OF_DAY) / 12, itemArea.size() - 1);
        }
        rebuild();
    }

    public void setCancelButton(CharSequence text, final OnClickCallBack callBack) {
        setButton(false, text, callBack == null ? null : new ButtonAction() {
            @Override
            public boolean run(View v) {
                return callBack.callBack(v, selectedDate());
            }
        });
    }

    public void setOKButton(CharSequence text, final OnClickCallBack callBack) {
        setButton(true, text, callBack == null ? null : new ButtonAction() {
            @Override
            public boolean run(View v) {
                return callBack.callBack(v, selectedDate());
            }
        });
    }

    private void setPicked(Calendar c) {
        picked[0] = c.get(Calendar.YEAR);
        picked[1] = c.get(Calendar.MONTH) + 1;
        picked[2] = c.get(Calendar.DAY_OF_MONTH);
        picked[3] = c.get(Calendar.HOUR_OF_DAY);
        picked[4] = c.get(Calendar.MINUTE);
    }

    /** Number of date wheels for the show type. */
    private int dateColumns() {
        switch (showType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 6:
                return 3;
            case 3:
                return 4;
            default:
                return 5;
        }
    }

    private Date selectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int columns = dateColumns();
        c.set(picked[0], columns > 1 ? picked[1] - 1 : 0, columns > 2 ? picked[2] : 1,
                columns > 3 ? picked[3] : 0, columns > 4 ? picked[4] : 0, 0);
        if (showType == 6 && !itemArea.isEmpty()) {
            c.set(Calendar.HOUR_OF_DAY, Math.min(itemIndex * 12, 23));
        }
        return c.getTime();
    }

    private static int[] fieldsOf(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /** Values of every date column, each within the area given the columns before it. */
    private void computeValues() {
        int[] lo = fieldsOf(start);
        int[] hi = fieldsOf(end);
        boolean atStart = true;
        boolean atEnd = true;
        values.clear();
        for (int k = 0; k < 5; k++) {
            int min = k == 0 ? lo[0] : (k == 1 || k == 2 ? 1 : 0);
            int max;
            switch (k) {
                case 0:
                    max = hi[0];
                    break;
                case 1:
                    max = 12;
                    break;
                case 2:
                    Calendar m = Calendar.getInstance();
                    m.clear();
                    m.set(picked[0], picked[1] - 1, 1);
                    max = m.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case 3:
                    max = 23;
                    break;
                default:
                    max = 59;
                    break;
            }
            if (atStart) {
                min = Math.max(min, lo[k]);
            }
            if (atEnd) {
                max = Math.min(max, hi[k]);
            }
            int step = k == 4 && showType == 5 ? 30 : 1;
            List<Integer> list = new ArrayList<>();
            for (int v = (min + step - 1) / step * step; v <= max; v += step) {
                list.add(v);
            }
            if (list.isEmpty()) {
                list.add(min);
            }
            // keep the picked value when it is allowed, else the nearest allowed one
            if (picked[k] < list.get(0)) {
                picked[k] = list.get(0);
            } else if (picked[k] > list.get(list.size() - 1)) {
                picked[k] = list.get(list.size() - 1);
            } else if (!list.contains(picked[k])) {
                picked[k] = picked[k] / step * step;
            }
            values.add(list);
            atStart &= picked[k] == lo[k];
            atEnd &= picked[k] == hi[k];
        }
    }

    /** Recomputes the values and shows them; the wheels are made anew when their number changes. */
    private void rebuild() {
        computeValues();
        int columns = dateColumns();
        boolean withItems = showType == 6 && !itemArea.isEmpty();
        int count = columns + (withItems ? 1 : 0);
        if (wheels.size() != count) {
            wheels = makeWheels(count);
            for (int i = 0; i < wheels.size(); i++) {
                final int column = i;
                wheels.get(i).setOnSelectedListener(new WheelView.OnSelectedListener() {
                    @Override
                    public void onSelected(WheelView wheel, int index) {
                        if (column < dateColumns()) {
                            picked[column] = values.get(column).get(index);
                        } else {
                            itemIndex = index;
                        }
                        rebuild();
                    }
                });
            }
        }
        for (int k = 0; k < columns && k < wheels.size(); k++) {
            List<String> texts = new ArrayList<>();
            for (Integer v : values.get(k)) {
                texts.add((k == 0 ? String.valueOf(v) : String.format("%02d", v)) + UNITS[k]);
            }
            wheels.get(k).setItems(texts, values.get(k).indexOf(picked[k]));
        }
        if (withItems && wheels.size() == count) {
            wheels.get(columns).setItems(itemArea, itemIndex);
        }
    }
}
