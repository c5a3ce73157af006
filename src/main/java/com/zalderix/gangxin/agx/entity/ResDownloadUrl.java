package com.zalderix.gangxin.agx.entity;

/**
 * Answer of file/download-url: the URL to fetch the file from.
 */
public class ResDownloadUrl {

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
