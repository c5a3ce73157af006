package com.zalderix.common.component;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the UI components shown over one activity: shows them, finds them by class, hides and
 * removes them.
 */
public final class UIComponentManager {

    private final FragmentActivity mActivity;
    private final List<UIComponent> mComponents = new ArrayList<>();

    private UIComponentManager(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public static UIComponentManager create(FragmentActivity activity) {
        return new UIComponentManager(activity);
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Adds the component and shows it.
     */
    public void addAndShow(UIComponent component, Bundle extra) {
        mComponents.add(component);
        if (extra == null) {
            component.show(mActivity);
        } else {
            component.show(mActivity, extra);
        }
    }

    /**
     * The first held component of the class, or null.
     */
    public <T> T getUIComponent(Class<T> type) {
        for (UIComponent c : mComponents) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    public void hideAndRemoveComponent(UIComponent component) {
        if (mComponents.remove(component)) {
            component.hide(mActivity);
        }
    }

    public void hideAll() {
        for (UIComponent c : new ArrayList<>(mComponents)) {
            hideAndRemoveComponent(c);
        }
    }
}
