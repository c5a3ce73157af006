// Stand-in for the heaven7 core-util BundleHelper (an outside library that no registry serves
// here): a chained builder of a Bundle.
package com.heaven7.core.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleHelper {

    private final Bundle mBundle = new Bundle();

    public BundleHelper putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public BundleHelper putInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public BundleHelper putLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public BundleHelper putString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public BundleHelper putStringArrayList(String key, List<String> value) {
        mBundle.putStringArrayList(key, value == null ? null
                : value instanceof ArrayList ? (ArrayList<String>) value : new ArrayList<>(value));
        return this;
    }

    public BundleHelper putParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public BundleHelper putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mBundle.putParcelableArrayList(key, value);
        return this;
    }

    /** Stores any list of parcelables, copied into an ArrayList. */
    public BundleHelper putParcelableList(String key, List<? extends Parcelable> value) {
        mBundle.putParcelableArrayList(key, value == null ? null : new ArrayList<Parcelable>(value));
        return this;
    }

    public BundleHelper putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
