package com.bralarex.sdk.barcodeprinter;

/**
 * Thrown when a command or its data cannot be built or queued.
 */
public class BarcodePrinterGeneralException extends Exception {

    public BarcodePrinterGeneralException() {
        super();
    }
}
