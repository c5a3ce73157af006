// Stand-in for the heaven7 android live-data extension library (an outside library that no registry serves here):
// a MutableLiveData that a CrossDomainLiveDataManager hands out.
package com.heaven7.android.ldext.livedata;

import androidx.lifecycle.MutableLiveData;

public class AbsoluteLiveData<T> extends MutableLiveData<T> {
}
