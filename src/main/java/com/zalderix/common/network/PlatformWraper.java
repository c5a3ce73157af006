package com.zalderix.common.network;

/**
 * One backend platform the app talks to: its name (such as "gangxin" or "miniprogram"), the base
 * URL of its API (ending in "/") and the codes its JSON envelope answers with.
 */
public class PlatformWraper {
    private final String platform;
    private final String apiUrl;
    private final PlatformCode platformCode;

    public PlatformWraper(String platform, String apiUrl, PlatformCode platformCode) {
        this.platform = platform;
        this.apiUrl = apiUrl;
        this.platformCode = platformCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public PlatformCode getPlatformCode() {
        return platformCode;
    }

    /**
     * The envelope codes of a platform: success, no token sent, and a token that is invalid or
     * expired. The last two mean the session is lost.
     */
    public static class PlatformCode {
        private final int success;
        private final int noToken;
        private final int errorToken;

        public PlatformCode(int success, int noToken, int errorToken) {
            this.success = success;
            this.noToken = noToken;
            this.errorToken = errorToken;
        }

        public int getSuccess() {
            return success;
        }

        public int getNoToken() {
            return noToken;
        }

        public int getErrorToken() {
            return errorToken;
        }
    }
}
