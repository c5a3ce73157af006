package com.bralarex.sdk.barcodeprinter.emulation.pplb;

/**
 * Storage devices for soft fonts and files, each with its one-character PPLB code.
 * The code so far selects none, so no device is listed.
 */
public enum PPLBStorage {
    ;

    private final char value;

    PPLBStorage(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }
}
