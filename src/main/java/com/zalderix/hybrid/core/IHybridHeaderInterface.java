package com.zalderix.hybrid.core;

import com.zalderix.hybrid.protocol.H5Header;

/**
 * Receives the header (title bar) settings that a page sends through the JS bridge.
 */
public interface IHybridHeaderInterface {
    void processHeader(H5Header header);
}
