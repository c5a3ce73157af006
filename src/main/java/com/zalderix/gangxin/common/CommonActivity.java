/*
 * Abstract activity base that gives each instance one lazily created RxManager, binds ButterKnife
 * views in initView, and runs Runnables on the RxJava io scheduler. Each background task's
 * Disposable is registered with that manager, and onDestroy destroys the manager before the
 * superclass teardown runs.
 */
package com.zalderix.gangxin.common;

import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.RxManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class CommonActivity extends BaseActivity implements RxManagerContext {

    private RxManager mRxM;

    @Override
    public RxManager getRxManager() {
        if (mRxM == null) {
            mRxM = new RxManager();
        }
        return mRxM;
    }

    @Override
    protected void onDestroy() {
        if (mRxM != null) {
            mRxM.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    public Disposable addAsyncTask(Runnable runnable) {
        Disposable disposable = Schedulers.io().scheduleDirect(runnable);
        getRxManager().addDisposable(disposable);
        return disposable;
    }

}
