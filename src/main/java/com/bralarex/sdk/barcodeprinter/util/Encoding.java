package com.bralarex.sdk.barcodeprinter.util;

import java.nio.charset.Charset;

/**
 * Character encodings for the text and barcode data sent to a printer.
 */
public enum Encoding {
    UTF_8("UTF-8");

    private final Charset charset;

    Encoding(String charsetName) {
        this.charset = Charset.forName(charsetName);
    }

    public byte[] getBytes(String str) {
        return str.getBytes(charset);
    }
}
