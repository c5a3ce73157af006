/*
 * Fragment counterpart of the base activity. It registers with the default EventBus when its view
 * is created and unregisters when the view is destroyed, and splits the init hooks between
 * onCreateView and onViewCreated. When the host activity is an AppContext, loading and UI
 * components are delegated to it; otherwise the fragment makes its own. A destroyed flag, set in
 * onDestroy, lets posted loading work skip a dead fragment.
 */
package com.zalderix.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalderix.common.component.UIComponentManager;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public abstract class BaseFragment extends RxFragment implements AppContext{
    protected BaseFragment mCurrentFragment;
    private UIComponentManager mUIM;
    /**
     * Written in onCreate and onDestroy, read by isDestroyed.
     */
    private boolean mDestroyed;
    private LoadingHelper mLoadingHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentFragment = this;
        mDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Runs on each view creation; onDestroyView unregisters, so a recreated view registers
            // again. Failures are swallowed as in the activity.
            EventBus.getDefault().register(this);
        } catch (EventBusException ex) {
        }
        // With a null root, the layout's own root layout_* attributes are not applied against the
        // container.
        View view = inflater.inflate(getLayoutId(), null);
        // Runs before the view is attached; initView and initDataAfterView follow in
        // onViewCreated.
        initDataBeforeView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initDataAfterView();
    }

    /**
     * get LoadingHelper.
     * return fragment's holding activity's LoadingHelper if it can be cast to AppContext.
     * otherwise a LoadingHelper of this fragment.
     */
    public LoadingHelper getLoadingHelper(){
        FragmentActivity activity = getActivity();
        // Sharing the host's helper means fragment and activity manage one loading dialog between
        // them.
        if(activity instanceof AppContext){
            return ((AppContext)activity).getLoadingHelper();
        }
        if(mLoadingHelper == null){
            mLoadingHelper = new LoadingHelper(this);
        }
        return mLoadingHelper;
    }
    @Override
    public UIComponentManager getUIComponentManager() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppContext) {
            return ((AppContext)activity).getUIComponentManager();
        }
        if (mUIM == null) {
            // Used only when the host is not an AppContext; created once and reused.
            mUIM = UIComponentManager.create(activity);
        }
        return mUIM;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void onDestroy() {
        // Set before super so it is already true during the rest of teardown.
        mDestroyed = true;
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initDataBeforeView() {
    }

    protected void initDataAfterView() {
    }

    public void showLoading() {
        getLoadingHelper().showLoading();
    }

    public void hideLoading() {
        getLoadingHelper().hideLoading();
    }

    /**
     * refresh data. default empty implements.
     */
    public void refresh(){}

    /**
     * refresh data with params. default empty implements.
     * @param params the params
     */
    public void refresh(Object params){}

    /**
     * Empty hook for subclasses.
     */
    public void onNewIntent(Intent intent) {

    }

}
