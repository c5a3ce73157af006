/*
 * Toggles the soft keyboard with SHOW_FORCED in response to the event, ignoring params and extra,
 * and always reports the event as consumed.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.zalderix.hybrid.protocol.H5Event;

public class H5GetFocusConsumer extends H5EventConsumer {

    private final static String TAG = H5GetFocusConsumer.class.getName();
    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object extra) {
        Log.d(TAG, "proceccEvent: ...get focus");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so if the keyboard is already showing, this call can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return true;
    }
}
