package com.bralarex.sdk.barcodeprinter.connection;

/**
 * Parity of the printer's serial port.
 */
public enum SerialParity {
    None,
    Odd,
    Even
}
