// Stand-in for the heaven7 android live-data extension library (an outside library that no registry serves here):
// keeps one AbsoluteLiveData per key, so that parts of a screen (an activity and its fragments)
// share it; started with the owner's lifecycle, it drops them all when the owner is destroyed.
package com.heaven7.android.ldext.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heaven7.android.ldext.livedata.AbsoluteLiveData;

import java.util.HashMap;
import java.util.Map;

public class CrossDomainLiveDataManager {

    private final Map<Object, AbsoluteLiveData<?>> mLiveDatas = new HashMap<>();

    public void start(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    synchronized (mLiveDatas) {
                        mLiveDatas.clear();
                    }
                }
            }
        });
    }

    /** The live data of this key, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> AbsoluteLiveData<T> getLiveData(Object key) {
        synchronized (mLiveDatas) {
            AbsoluteLiveData<?> ld = mLiveDatas.get(key);
            if (ld == null) {
                ld = new AbsoluteLiveData<T>();
                mLiveDatas.put(key, ld);
            }
            return (AbsoluteLiveData<T>) ld;
        }
    }
}
