/*
 * Posts CommonEvent(1) on the default EventBus for every event it receives and reports success.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.gangxin.agx.eventbus.CommonEvent;
import com.zalderix.hybrid.protocol.H5Event;

import org.greenrobot.eventbus.EventBus;

public class H5RefreshMiniListConsumer extends H5EventConsumer {

    @Override
    protected boolean consumeImpl(Activity context, H5Event event, Object extra2) {
        EventBus.getDefault().post(new CommonEvent(1));
        return true;
    }
}
