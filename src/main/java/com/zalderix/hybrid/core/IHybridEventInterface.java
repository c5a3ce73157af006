package com.zalderix.hybrid.core;

import com.zalderix.hybrid.protocol.H5Event;

/**
 * Receives the events that a page posts through the JS bridge.
 */
public interface IHybridEventInterface {
    void proceccEvent(H5Event event);
}
