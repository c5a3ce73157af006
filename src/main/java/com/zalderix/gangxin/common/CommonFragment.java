/*
 * Fragment version of the same pattern. It lazily creates an RxManager and destroys it in
 * onDestroy only if one was ever requested. It binds ButterKnife to the created view before the
 * superclass onViewCreated runs.
 */
package com.zalderix.gangxin.common;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.utils.RxManager;

public abstract class CommonFragment extends BaseFragment {

    private RxManager mRxM;


    public RxManager getRxManager() {
        if (mRxM == null) {
            mRxM = new RxManager();
        }
        return mRxM;
    }

    @Override
    public void onDestroy() {
        if (mRxM != null) {
            mRxM.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
