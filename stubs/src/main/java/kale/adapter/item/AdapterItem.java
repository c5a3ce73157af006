// Stand-in for the CommonAdapter library's row (kale.adapter.item.AdapterItem): the layout of a
// row, its view lookups once per created row, and the binding of one item to it.
package kale.adapter.item;

import android.view.View;

public interface AdapterItem<T> {

    int getLayoutResId();

    /** Looks up the row's views; called once, with the inflated row. */
    void bindViews(View root);

    /** Sets up the row's views once, after bindViews. */
    void setViews();

    /** Shows one item in the row; called for each bind. */
    void handleData(T t, int position);
}
