package com.bralarex.sdk.barcodeprinter.connection;

/**
 * State of the link to the printer, reported to an {@link IConnectionStateListener}.
 */
public enum ConnectionState {
    Connecting,
    Connected,
    Disconnected
}
