// Stand-in for the JPTabBar bottom tab bar (com.jpeng.jptabbar.JPTabBar). The code only binds it
// from the main screen's layout, so it is a plain horizontal bar holding the tabs put in it.
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class JPTabBar extends LinearLayout {

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
