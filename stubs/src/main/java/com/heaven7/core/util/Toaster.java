// Stand-in for the heaven7 core-util Toaster (an outside library that no registry serves here):
// shows a short Toast on the main thread (at once when called there).
package com.heaven7.core.util;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public final class Toaster {

    private Toaster() {
    }

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Gravity.BOTTOM);
    }

    public static void show(Context context, int resId) {
        show(context, context.getText(resId), Gravity.BOTTOM);
    }

    public static void show(Context context, int resId, int gravity) {
        show(context, context.getText(resId), gravity);
    }

    public static void show(final Context context, final CharSequence msg, final int gravity) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
                if (gravity != Gravity.BOTTOM) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MainWorker.post(show);
        }
    }
}
