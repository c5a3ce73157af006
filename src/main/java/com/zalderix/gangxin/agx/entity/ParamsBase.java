package com.zalderix.gangxin.agx.entity;

/**
 * Page params naming an id.
 */
public class ParamsBase {
    private String id;

    public String getId() {
        return id;
    }
}
