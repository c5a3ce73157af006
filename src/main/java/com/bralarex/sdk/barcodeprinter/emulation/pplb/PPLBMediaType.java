package com.bralarex.sdk.barcodeprinter.emulation.pplb;

/**
 * Thermal mode of the media (PPLB "O" command).
 */
public enum PPLBMediaType {
    Direct_Thermal_Media,
    Thermal_Transfer_Media
}
