/*
 * Handles a back request from the page by finishing the hosting activity and reporting the event
 * as consumed.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.hybrid.protocol.H5Event;

public class H5NavigateBackConsumer extends H5EventConsumer {
    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object userParam) {
        activity.finish();
        return true;
    }
}
