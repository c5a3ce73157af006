package com.zalderix.hybrid;

/**
 * Settings of the hybrid bridge: the URL schemes a page uses for requests and for forwarding.
 */
public final class HybridConfig {
    private static String sRequestProtocal = "hybrid://request";
    private static String sForwardProtocal = "hybrid://forward";

    private HybridConfig() {
    }

    public static String getRequestProtocal() {
        return sRequestProtocal;
    }

    public static String getForwardProtocal() {
        return sForwardProtocal;
    }
}
