package com.zalderix.gangxin.bean;

/**
 * The file/preview-from-url result: the url of the converted preview.
 */
public class UrlDataRes {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
