package com.zalderix.common.basecomponpent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the module APIs: the app registers an implementation of each
 * {@link ELPublicApi} interface at start, other modules look it up by the interface.
 */
public final class ELPublicApiHelper {

    private static final Map<Class<?>, Object> sApis = new ConcurrentHashMap<>();

    public static <T> void registerModuleApi(Class<T> type, T api) {
        sApis.put(type, api);
    }

    /**
     * The registered implementation of the interface.
     *
     * @throws IllegalStateException when none was registered
     */
    public static <T> T getModuleApi(Class<T> type) {
        Object api = sApis.get(type);
        if (api == null) {
            throw new IllegalStateException("no module api registered for " + type.getName());
        }
        return type.cast(api);
    }
}
