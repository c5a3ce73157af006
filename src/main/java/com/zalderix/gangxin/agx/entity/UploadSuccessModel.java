package com.zalderix.gangxin.agx.entity;

/**
 * A stored file as the server answers an upload (or an earlier upload of the same file).
 */
public class UploadSuccessModel {
    private String id;
    private String name;
    private String url;
    private long size;
    private String md5;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "UploadSuccessModel{id='" + id + "', name='" + name + "', url='" + url
                + "', size=" + size + ", md5='" + md5 + "'}";
    }
}
