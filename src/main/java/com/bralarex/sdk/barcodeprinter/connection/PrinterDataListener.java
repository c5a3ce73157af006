package com.bralarex.sdk.barcodeprinter.connection;

/**
 * Receives the bytes that the printer sends back, on the connection's reader thread.
 */
public interface PrinterDataListener {

    void onReceive(byte[] bytes);
}
