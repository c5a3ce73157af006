package com.zalderix.common.component;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A piece of UI (dialog, loading...) shown over an activity and held by a
 * {@link UIComponentManager}.
 */
public interface UIComponent {

    void show(FragmentActivity activity);

    void show(FragmentActivity activity, Bundle extra);

    void show(FragmentActivity activity, FragmentManager fm, Bundle extra);

    void hide(FragmentActivity activity);

    boolean isShown();
}
