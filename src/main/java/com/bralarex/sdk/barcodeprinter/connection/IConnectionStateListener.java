package com.bralarex.sdk.barcodeprinter.connection;

/**
 * Told of each change of the link's state. It is called on the thread that opens or closes the link.
 */
public interface IConnectionStateListener {

    void onStateChanged(ConnectionState state);
}
