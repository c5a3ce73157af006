package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.view.View;

/**
 * Binds the title part of the title bar.
 */
public interface TitleBinder extends ViewBinder {

    void setTitle(Context context, CharSequence title);

    /**
     * Sets the title and its click listener (e.g. back).
     */
    void setTitle(Context context, CharSequence title, View.OnClickListener listener);

    void addSubTitle(Context context, int seq, View.OnClickListener listener);
}
