/*
 * Turns a page notification into EventBus broadcasts. The params are parsed into a
 * ModelWebRefresh, and its event name selects which events are posted. The events are posted as
 * sticky, so subscribers that register after the post can still receive them.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;

import com.zalderix.gangxin.agx.entity.ModelWebRefresh;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.main.notice.NoticeEvent;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

public class H5NotificationConsumer extends H5EventConsumer {
    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object userParam) {
        JsonObject params = event.getParams();
        Gson gson = new Gson();
        ModelWebRefresh refresh = gson.fromJson(params, ModelWebRefresh.class);
        String eventName = refresh.getEventName();
        // An absent or empty event name reports not consumed. An unknown name still returns true
        // without posting anything.
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        switch (eventName) {
            case "updateWorkflow":
                // Posts one refresh per workflow list name, and subscribers that are already
                // registered receive them in this order.
                EventBus.getDefault().postSticky(new EventRefresh("updateWorkflow1"));
                EventBus.getDefault().postSticky(new EventRefresh("updateWorkflow2"));
                EventBus.getDefault().postSticky(new EventRefresh("updateWorkflow0"));
                EventBus.getDefault().postSticky(new EventRefresh("updateWorkflow3"));
                EventBus.getDefault().postSticky(new EventRefresh("updateWorkflow_new"));
                break;
            case "updateUserInfo":
                EventBus.getDefault().postSticky(new EventRefresh("updateUserInfo"));
                break;
            case "noticePublished":
                EventBus.getDefault().postSticky(new NoticeEvent());
                // After announcing a published notice, the hosting activity is finished.
                activity.finish();
                break;
        }
        return true;
    }
}
