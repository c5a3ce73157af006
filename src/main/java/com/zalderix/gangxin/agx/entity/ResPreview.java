package com.zalderix.gangxin.agx.entity;

/**
 * Answer of the file preview URL request.
 */
public class ResPreview {
    private String url;

    public String getUrl() {
        return url;
    }
}
