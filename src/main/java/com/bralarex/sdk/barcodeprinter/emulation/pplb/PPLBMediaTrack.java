package com.bralarex.sdk.barcodeprinter.emulation.pplb;

/**
 * How the printer finds the end of a label (PPLB "Q" command).
 */
public enum PPLBMediaTrack {
    Continuous_Media_Mode,
    Gap_Mode,
    Black_Line_Mode
}
