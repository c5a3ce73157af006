package com.bralarex.sdk.barcodeprinter.connection;

import java.io.IOException;

/**
 * A byte stream to and from the printer over one kind of link (USB, TCP, Bluetooth).
 */
public interface ITwoWayStream {

    boolean open() throws Exception;

    void close() throws IOException;

    void flush() throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;

    int read(byte[] buffer) throws IOException;

    int available() throws IOException;

    IConnectionStateListener getStateListener();

    void setStateListener(IConnectionStateListener connectionStateListener);
}
