package com.bralarex.sdk.barcodeprinter.emulation.pplb;

import com.bralarex.sdk.barcodeprinter.BarcodePrinter;
import com.bralarex.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The PPLB printer language. Its utilities append commands to one queue, in call order;
 * {@link PPLB_IOUtil#printOut()} sends the queue over the connection of the printer it is set on.
 */
public class PPLB {

    /**
     * Largest label width, length or position, in dots.
     */
    private static final int MAX_LABEL_WH = 9999;

    final Queue<byte[]> queueBuf = new LinkedList<>();

    private BarcodePrinter<?, ?> parent;
    private final PPLB_SetUtil setUtil;
    private final PPLB_IOUtil ioUtil;
    private final PPLB_BarcodeUtil barcodeUtil;

    public PPLB() throws BarcodePrinterIllegalArgumentException {
        this.setUtil = new PPLB_SetUtil(this);
        this.ioUtil = new PPLB_IOUtil(this);
        this.barcodeUtil = new PPLB_BarcodeUtil(this);
    }

    public static int getMAX_LABEL_WH() {
        return MAX_LABEL_WH;
    }

    public BarcodePrinter<?, ?> getParent() {
        return parent;
    }

    /**
     * Called by {@link BarcodePrinter#setEmulation}.
     */
    public void setParent(BarcodePrinter<?, ?> parent) {
        this.parent = parent;
    }

    public PPLB_SetUtil getSetUtil() {
        return setUtil;
    }

    public PPLB_IOUtil getIOUtil() {
        return ioUtil;
    }

    public PPLB_BarcodeUtil getBarcodeUtil() {
        return barcodeUtil;
    }
}
