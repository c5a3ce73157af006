package com.bralarex.sdk.barcodeprinter.connection;

/**
 * Stop bits of the printer's serial port.
 */
public enum SerialStopBits {
    One,
    Two
}
