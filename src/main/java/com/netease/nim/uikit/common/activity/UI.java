package com.netease.nim.uikit.common.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the UI kit's screens.
 */
public abstract class UI extends AppCompatActivity {

    private static Handler handler;
    private boolean destroyed;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** True once the activity is being destroyed (on every API level). */
    public boolean isDestroyedCompatible() {
        return destroyed || (Build.VERSION.SDK_INT >= 17 && super.isDestroyed());
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /** The title bar's up arrow was tapped: goes back. */
    public void onNavigateUpClicked() {
        onBackPressed();
    }
}
