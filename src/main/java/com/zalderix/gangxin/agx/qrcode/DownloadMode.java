package com.zalderix.gangxin.agx.qrcode;

import com.zalderix.gangxin.agx.entity.UploadSuccessModel;

/**
 * Answer of file/upload-url: where and with which headers to upload, or the stored file when the
 * same file was uploaded before.
 */
public class DownloadMode {

    public static class DataBean {
        private String url;
        private boolean uploaded;
        private UploadSuccessModel fileUploaded;
        private HeadersBean headers;

        public String getUrl() {
            return url;
        }

        public boolean isUploaded() {
            return uploaded;
        }

        public UploadSuccessModel getFileUploaded() {
            return fileUploaded;
        }

        public HeadersBean getHeaders() {
            return headers;
        }
    }

    public static class HeadersBean {
        private String xosscallback;
        private String xosscallbackvar;
        private String contentMD5;
        private String contentType;

        public String getXosscallback() {
            return xosscallback;
        }

        public String getXosscallbackvar() {
            return xosscallbackvar;
        }

        public String getContentMD5() {
            return contentMD5;
        }

        public String getContentType() {
            return contentType;
        }
    }
}
