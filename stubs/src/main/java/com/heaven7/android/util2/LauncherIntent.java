// Stand-in for the heaven7 android util2 library (an outside library that no registry serves here):
// builds an intent for a screen and starts it from the context given to the builder.
package com.heaven7.android.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

public class LauncherIntent {

    private final Context mContext;
    private final Intent mIntent;

    private LauncherIntent(Context context, Intent intent) {
        this.mContext = context;
        this.mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void startActivity() {
        if (!(mContext instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(mIntent);
    }

    /** Needs an activity context: the result comes back to its onActivityResult. */
    public void startActivityForResult(int requestCode) {
        if (!(mContext instanceof Activity)) {
            throw new IllegalStateException("startActivityForResult needs an Activity context");
        }
        ((Activity) mContext).startActivityForResult(mIntent, requestCode);
    }

    public static class Builder {
        private Context context;
        private final Intent intent = new Intent();

        public Builder setClass(Context context, Class<?> clazz) {
            this.context = context;
            intent.setClass(context, clazz);
            return this;
        }

        public Builder putExtra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, long value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, Parcelable value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, Serializable value) {
            intent.putExtra(key, value);
            return this;
        }

        public LauncherIntent build() {
            if (context == null) {
                throw new IllegalStateException("setClass(context, class) first");
            }
            return new LauncherIntent(context, intent);
        }
    }
}
