// Stand-in for the heaven7 core-util IViewGetter (an outside library that no registry serves
// here): receives a view that a ViewHelper looked up by id.
package com.heaven7.core.util.viewhelper.action;

import android.view.View;

import com.heaven7.core.util.ViewHelper;

public interface IViewGetter<V extends View> {
    void onGotView(V view, ViewHelper helper);
}
