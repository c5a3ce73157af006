/*
 * Shows a short toast with a failure's message: for a Retrofit HttpException the HTTP status
 * message, otherwise getMessage().
 */
package com.zalderix.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import retrofit2.HttpException;

public class ToastUtil {
    public static void error(Context context, Throwable throwable) {
        if(context == null){
            return;
        }
        String errorMsg;
        if (throwable instanceof HttpException){
            HttpException exception = (HttpException) throwable;
            errorMsg = exception.message();
        } else{
            errorMsg = throwable.getMessage();
        }
        // isEmpty covers both null and "", so a throwable without a message shows nothing.
        if(!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param context The context
     * @param throwable the throwable
     * @deprecated no longer use anymore
     */
    @Deprecated
    public static void e(Context context, Throwable throwable) {
    }
}
