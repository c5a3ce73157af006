// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// the view helper of one adapter row.
package com.heaven7.adapter.util;

import android.view.View;

import com.heaven7.core.util.ViewHelper;

public class ViewHelper2 extends ViewHelper {

    public ViewHelper2(View root) {
        super(root);
    }
}
