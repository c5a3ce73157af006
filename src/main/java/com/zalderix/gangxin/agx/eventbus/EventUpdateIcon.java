package com.zalderix.gangxin.agx.eventbus;

/**
 * Posted after the user's avatar was uploaded, with its new url.
 */
public class EventUpdateIcon {
    private final String url;

    public EventUpdateIcon(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
