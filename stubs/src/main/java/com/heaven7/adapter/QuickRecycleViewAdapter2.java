// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// the QuickRecycleViewAdapter for rows that can be selected; the mode (1 = single choice, 2 =
// multiple) is kept for the subclasses.
package com.heaven7.adapter;

import java.util.List;

public abstract class QuickRecycleViewAdapter2<T extends ISelectable> extends QuickRecycleViewAdapter<T> {

    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;

    private final int mSelectMode;

    public QuickRecycleViewAdapter2(int layoutId, List<T> data) {
        this(layoutId, data, SELECT_MODE_SINGLE);
    }

    public QuickRecycleViewAdapter2(int layoutId, List<T> data, int selectMode) {
        super(layoutId, data);
        this.mSelectMode = selectMode;
    }

    public int getSelectMode() {
        return mSelectMode;
    }
}
