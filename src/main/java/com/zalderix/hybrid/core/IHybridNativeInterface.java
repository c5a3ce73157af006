package com.zalderix.hybrid.core;

/**
 * Native side asking the page to run one of its callbacks (a header menu click, for example).
 */
public interface IHybridNativeInterface {
    void processJs(String eventType);
}
