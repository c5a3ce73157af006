// Stand-in for the heaven7 android util2 library (an outside library that no registry serves here):
// holds an activity weakly and gives it back only while it is alive.
package com.heaven7.android.util2;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WeakActivityOwner<A extends Activity> {

    private final WeakReference<A> mRef;

    public WeakActivityOwner(A activity) {
        this.mRef = new WeakReference<>(activity);
    }

    /** The activity, or null once it is collected, finishing or destroyed. */
    public A getActivity() {
        A a = mRef.get();
        if (a == null || a.isFinishing() || a.isDestroyed()) {
            return null;
        }
        return a;
    }
}
