package com.zalderix.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network settings shared by the app: the platforms it calls ("gangxin" for the app's own
 * API, "miniprogram" for the mini-program service), their envelope codes, the H5 default URL and
 * the API token that every request carries. The application registers the platforms at start.
 */
public class NetworkConfig {
    /** Envelope codes of the app's backend: 0 is success, 401 no token, 403 a wrong or expired token. */
    public static final PlatformWraper.PlatformCode DEFAULT_CODE = new PlatformWraper.PlatformCode(0, 401, 403);

    private static final Map<String, PlatformWraper> PLATFORMS = new ConcurrentHashMap<>();
    private static volatile String sToken;
    private static volatile String sH5DefaultUrl;

    public static void addPlatform(PlatformWraper platform) {
        PLATFORMS.put(platform.getPlatform(), platform);
    }

    /**
     * The codes of a registered platform; a platform registered without codes, or not registered,
     * answers with the backend's codes.
     */
    public static PlatformWraper.PlatformCode getPlatformCode(String platform) {
        PlatformWraper wraper = PLATFORMS.get(platform);
        return wraper == null || wraper.getPlatformCode() == null ? DEFAULT_CODE : wraper.getPlatformCode();
    }

    /**
     * The base URL of a platform's API, ending in "/", or null when the platform is not
     * registered.
     */
    public static String getApiPlatform(String platform) {
        PlatformWraper wraper = PLATFORMS.get(platform);
        return wraper == null ? null : wraper.getApiUrl();
    }

    public static String getToken() {
        return sToken;
    }

    /**
     * null or "" after logout: requests then go out without the token.
     */
    public static void setToken(String token) {
        sToken = token;
    }

    public static String getH5DefaultUrl() {
        return sH5DefaultUrl;
    }

    public static void setH5DefaultUrl(String h5DefaultUrl) {
        sH5DefaultUrl = h5DefaultUrl;
    }
}
