/*
 * Handles an H5 request to switch the main screen's tab to the "index" param.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.JsonObject;

public class H5SwitchTabConsumer extends H5EventConsumer {

    @Override
    protected boolean consumeImpl(Activity context, H5Event event, Object extra2) {
        JsonObject params = event.getParams();
        if (params != null) {
            // The current activity is finished before the main screen opens at that tab. With null
            // params nothing happens, yet true is still returned.
            int index = params.get("index").getAsInt();
            context.finish();
            ActivityUtil.toMain(context, index);
        }
        return true;
    }
}
