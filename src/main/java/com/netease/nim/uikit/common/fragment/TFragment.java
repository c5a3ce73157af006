package com.netease.nim.uikit.common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalderix.common.ui.AppContext;
import com.zalderix.common.ui.LoadingHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base fragment of the tabs and the org browser. It is registered on the EventBus from
 * onActivityCreated to onDestroy when it has @Subscribe methods, and shows loading through its
 * activity (an AppContext).
 */
public abstract class TFragment extends Fragment {

    private boolean destroyed;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method: nothing to deliver
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** True once the fragment is destroyed, or has no activity any more. */
    public boolean isDestroyed() {
        FragmentActivity activity = getActivity();
        return destroyed || activity == null || activity.isFinishing();
    }

    /** The loading dialog of the activity (null when the activity is no AppContext). */
    public LoadingHelper getLoadingHelper() {
        FragmentActivity activity = getActivity();
        return activity instanceof AppContext ? ((AppContext) activity).getLoadingHelper() : null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        View view = getView();
        return view == null ? null : (T) view.findViewById(resId);
    }
}
