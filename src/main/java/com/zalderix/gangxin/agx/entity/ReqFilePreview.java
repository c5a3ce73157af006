package com.zalderix.gangxin.agx.entity;

/**
 * Body of the request for a file's preview URL.
 */
public class ReqFilePreview {
    private ParamsBean params;

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        private String fileUrl;

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
