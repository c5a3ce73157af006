// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// the item animator set on its recycler views: RecyclerView's default one.
package com.heaven7.adapter.util;

public class DefaultItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
}
