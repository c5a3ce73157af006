package com.zalderix.gangxin.api.data;

/**
 * The body of file/upload-url: the api token of the user uploading.
 */
public class UploadFileReq {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
