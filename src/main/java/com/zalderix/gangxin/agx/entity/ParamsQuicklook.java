/*
 * Holds a file's id, name, size and md5 from page params. There are no setters, so the fields get
 * values only through reflection, such as JSON parsing.
 */
package com.zalderix.gangxin.agx.entity;

/**
 * Page params of a file to preview.
 */
public class ParamsQuicklook {
    private String id;
    private String name;
    private long size;
    private String md5;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }
}
