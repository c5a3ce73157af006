package com.zalderix.gangxin.agx.entity;

/**
 * Params of the page's "notification" event: the name of the event to post.
 */
public class ModelWebRefresh {
    private String eventName;

    public String getEventName() {
        return eventName;
    }
}
