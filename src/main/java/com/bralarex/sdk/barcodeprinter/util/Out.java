package com.bralarex.sdk.barcodeprinter.util;

import com.bralarex.sdk.barcodeprinter.BarcodePrinterGeneralException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Queue;

/**
 * Appends commands and data to an emulation's queue of chunks, each chunk a copy of its own.
 */
public final class Out {

    private Out() {
    }

    /**
     * Appends a command string, one byte per char (the printer's command set is 8-bit).
     */
    public static void copyToBuffer(String str, Queue<byte[]> queue) throws BarcodePrinterGeneralException {
        if (str == null) throw new BarcodePrinterGeneralException();

        queue.add(str.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static void copyToBuffer(byte[] buffer, int offset, int count, Queue<byte[]> queue) throws BarcodePrinterGeneralException {
        if (offset + count > buffer.length) throw new BarcodePrinterGeneralException();

        queue.add(Arrays.copyOfRange(buffer, offset, offset + count));
    }
}
