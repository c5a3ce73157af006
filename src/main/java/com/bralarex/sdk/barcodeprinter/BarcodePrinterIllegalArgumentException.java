package com.bralarex.sdk.barcodeprinter;

/**
 * Thrown when an argument of a command is out of its range.
 */
public class BarcodePrinterIllegalArgumentException extends Exception {

    public BarcodePrinterIllegalArgumentException() {
        super();
    }
}
