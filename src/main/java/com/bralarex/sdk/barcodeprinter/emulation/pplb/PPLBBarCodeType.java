package com.bralarex.sdk.barcodeprinter.emulation.pplb;

/**
 * One-dimensional barcode symbologies, with their PPLB selection codes.
 */
public enum PPLBBarCodeType {
    Code_128_Mode_A("1A");

    private final String value;

    PPLBBarCodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
