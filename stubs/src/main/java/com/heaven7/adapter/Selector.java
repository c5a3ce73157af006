// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// the live list of selected items: select, unselect and toggle set each item's flag, change the
// list and tell the callbacks.
package com.heaven7.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Selector<T extends ISelectable> {

    private final List<T> mSelects = new ArrayList<>();
    private final List<Callback<T>> mCallbacks = new CopyOnWriteArrayList<>();

    public interface Callback<T extends ISelectable> {

        void onSelect(List<T> selects, T item);

        void onUnselect(List<T> selects, T item);
    }

    /** The selected items, the live list. */
    public List<T> getSelects() {
        return mSelects;
    }

    public List<Callback<T>> getCallbacks() {
        return mCallbacks;
    }

    public void addCallback(Callback<T> callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback<T> callback) {
        mCallbacks.remove(callback);
    }

    public boolean isSelected(T item) {
        return mSelects.contains(item);
    }

    /** Selects the item unless it already is; callbacks hear of the change only. */
    public void select(T item) {
        if (mSelects.contains(item)) {
            return;
        }
        mSelects.add(item);
        item.setSelected(true);
        for (Callback<T> cb : mCallbacks) {
            cb.onSelect(mSelects, item);
        }
    }

    /** Unselects the item if it is selected; callbacks hear of the change only. */
    public void unselect(T item) {
        if (!mSelects.remove(item)) {
            return;
        }
        item.setSelected(false);
        for (Callback<T> cb : mCallbacks) {
            cb.onUnselect(mSelects, item);
        }
    }

    public void toggleSelect(T item) {
        if (mSelects.contains(item)) {
            unselect(item);
        } else {
            select(item);
        }
    }
}
