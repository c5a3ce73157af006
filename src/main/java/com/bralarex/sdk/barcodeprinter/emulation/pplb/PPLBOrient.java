package com.bralarex.sdk.barcodeprinter.emulation.pplb;

/**
 * Rotation of a printed element, with its PPLB code.
 */
public enum PPLBOrient {
    Clockwise_0_Degrees('0');

    private final char value;

    PPLBOrient(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }
}
