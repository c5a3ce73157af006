package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;

import com.zalderix.hybrid.protocol.H5Event;
import com.heaven7.core.util.Logger;

/**
 * 事件消费者
 */
public abstract class H5EventConsumer {

    private static final String TAG = "H5EventConsumer";
    private boolean enabled = true;
    private String h5Callback;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getH5Callback() {
        return h5Callback;
    }

    /**
     * consume the h5events.
     * @param activity the activity
     * @param event the event
     * @param extra the extra data to c ompatible etc.
     * @return true if consumed. otherwise false.
     */
    public boolean consume(Activity activity, H5Event event,Object extra) {
        if (!enabled) {
            return false;
        }
        if (!TextUtils.isEmpty(event.getCallbackFunction())){
            h5Callback = event.getCallbackFunction();
        }

        Logger.d(TAG, "consume",getClass().getSimpleName());
        return consumeImpl(activity, event,extra);
    }

    protected abstract boolean consumeImpl(Activity activity, H5Event event,Object extra);

    /** dispose a consumer */
    public void dispose(){}
}
