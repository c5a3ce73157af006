/*
 * Routes H5 events from the web page to native consumers registered by action name. Only events
 * whose module is "common" are handled, and each gets an extra object from the context provider.
 * After a consumer succeeds, its callback string is kept for the web layer to read.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalderix.hybrid.core.IHybridEventInterface;
import com.zalderix.hybrid.protocol.H5Event;
import com.heaven7.core.util.Logger;

public final class HybridEventImpl implements IHybridEventInterface {

    private final Activity mActivity;

    private H5EventContextProvider mProvider;
    private String h5Callback;
    /**
     * Each action maps to one consumer, and registering the same action again replaces it.
     */
    private final ArrayMap<String, H5EventConsumer> mConsumerMap;

    public HybridEventImpl(Activity context) {
        mActivity = context;
        mConsumerMap = new ArrayMap<>();
    }

    public void setH5EventContextProvider(H5EventContextProvider provider) {
        mProvider = provider;
    }

    public void registerEventConsumer(String action, H5EventConsumer consumer) {
        mConsumerMap.put(action, consumer);
    }

    /**
     * Adds the built-in consumers and replaces any already registered under these keys. navigateTo
     * is not among them.
     */
    public void registerDefault() {
        mConsumerMap.put("nativeLogin", new H5LoginConsumer());
        mConsumerMap.put("nativeLogout", new H5LogoutConsumer());
        mConsumerMap.put("notification", new H5NotificationConsumer());
        mConsumerMap.put("previewImage", new H5PreviewImageConsumer());
        mConsumerMap.put("refreshListMiniProgram",new H5RefreshMiniListConsumer());
    }

    /**
     * Disposes every registered consumer but leaves the map filled.
     */
    public void dispose() {
        for (H5EventConsumer consumer : mConsumerMap.values()) {
            consumer.dispose();
        }
    }

    @Override
    public void proceccEvent(H5Event event) {
        // Events with a null body or an empty action or module are ignored.
        if (event != null && !TextUtils.isEmpty(event.getAction()) && !TextUtils.isEmpty(event.getModule())) {
            final H5EventConsumer consumer = mConsumerMap.get(event.getAction());
            if (consumer != null && "common".equals(event.getModule())) {
                // setH5EventContextProvider must be called before a matching event arrives.
                Object extra2 = mProvider.provideExtra(mActivity, event.getAction());
                if (consumer.consume(mActivity, event, extra2)) {
                    // Only a successful consume updates the stored callback. A failure keeps the
                    // previous value.
                    h5Callback = consumer.getH5Callback();
                    Logger.d("HybridEventImpl", "proceccEvent", "consumer action success. action = " +
                            event.getAction());
                } else {
                    Logger.d("HybridEventImpl", "proceccEvent", "consumer action failed. action = " + event.getAction());
                }
            }
        }
    }


    public String getH5Callback() {
        return h5Callback;
    }

    /**
     * Works only if a H5PreviewableEventConsumer has been registered as navigateTo through
     * registerEventConsumer. The id -1 makes it load url directly through Glide.
     */
    public void previewImageUrl(String url, String md5, String name) {
        H5PreviewableEventConsumer consumer = (H5PreviewableEventConsumer) mConsumerMap.get("navigateTo");
        if (consumer != null) {
            consumer.previewImageUrl(mActivity, -1, url, md5, name);
        }
    }
}
