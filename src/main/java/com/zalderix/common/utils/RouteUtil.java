/*
 * Builds and starts Intents, either for SimpleActivity carrying the path bundle from
 * SimpleActivity.createBundle or for any Activity class. Shorter overloads fill defaults and fall
 * through to the fullest form, where -1 means no extra flags and, for toActivity, no request code.
 * When the Context is not an Activity, FLAG_ACTIVITY_NEW_TASK is added before a plain start, and
 * the request-code paths need an Activity, throwing IllegalArgumentException otherwise.
 */
package com.zalderix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalderix.common.ui.SimpleActivity;

/**
 * 跳转到 Activity 工具类
 */
public class RouteUtil {
    /**
     * @param path  Fragment 路径
     */
    public static void toSimpleActivity(Context context, String path) {
        toSimpleActivity(context, path, null);
    }

    /**
     * @param path Fragment 路径
     * @param bundle Fragment 参数
     */
    public static void toSimpleActivity(Context context, String path, Bundle bundle) {
        toSimpleActivity(context, path, -1, bundle);
    }

    /**
     * @param path Fragment 路径
     * @param bundle Fragment 参数
     * @param flags Intent flags，-1 表示不添加
     */
    public static void toSimpleActivity(Context context, String path, int flags, Bundle bundle) {
        // Caller extras are merged after the path bundle, so a caller key equal to one set by
        // createBundle replaces it.
        Bundle fullBundle = SimpleActivity.createBundle(path);

        if (bundle != null) {
            fullBundle.putAll(bundle);
        }

        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtras(fullBundle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
            // there is no current task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A flags value of -1 means skip, so -1 itself cannot be passed as a real flag set.
        if (-1 != flags) {
            intent.addFlags(flags);
        }

        context.startActivity(intent);
    }

    /**
     * Takes no extra bundle or flags; the URI travels as the Intent data, not as an extra.
     */
    public static void toSimpleActivityWithData(Context context, String path, Uri uri) {
        Bundle fullBundle = SimpleActivity.createBundle(path);
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtras(fullBundle);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toActivityWithData(Context context, Class<? extends Activity> clz, Uri uri) {
        Intent intent = new Intent(context, clz);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toSimpleActivityForResult(Context context, String path, Bundle bundle, int requestCode) {
        Bundle b = SimpleActivity.createBundle(path);
        if (bundle != null) {
            b.putAll(bundle);
        }
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtras(b);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result needs an Activity to receive it; any other context throws after the intent is
        // built, without starting anything.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("context must be instance of activity.");
        }
    }


    public static void toActivity(Context context, Class<? extends Activity> clz) {
        toActivity(context, clz, null);
    }

    public static void toActivity(Context context, Class<? extends Activity> clz, Bundle bundle) {
        toActivity(context, clz, bundle, -1);
    }


    public static void toActivity(Context context, Class<? extends Activity> clz, Bundle bundle, int requestCode) {
        toActivity(context, clz, -1, bundle, requestCode);
    }

    public static void toActivity(Context context, Class<? extends Activity> clz, int flags, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (-1 != flags) {
            intent.addFlags(flags);
        }
        // A requestCode of -1 picks a plain start; any other value, 0 included, uses
        // startActivityForResult.
        if (requestCode == -1) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                throw new IllegalArgumentException("context must be instance of activity.");
            }
        }
    }
}
