package com.zalderix.hybrid.core;

/**
 * Route for the requests of the hybrid pages; the app only stores it (HttpFunc.init).
 */
public interface IRequestInterface {
}
