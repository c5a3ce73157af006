package com.bralarex.sdk.barcodeprinter;

import com.bralarex.sdk.barcodeprinter.connection.PrinterConnection;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLB;

/**
 * A barcode printer: the emulation builds the commands, the connection carries them to the printer.
 *
 * @param <C> the connection type
 * @param <E> the emulation (command language)
 */
public class BarcodePrinter<C extends PrinterConnection, E extends PPLB> {

    private C connection;
    private E emulation;

    public BarcodePrinter() {
    }

    public C getConnection() {
        return connection;
    }

    public void setConnection(C connection) {
        this.connection = connection;
    }

    public E getEmulation() {
        return emulation;
    }

    /**
     * Binds the emulation to this printer, so that its queued commands go out over this printer's
     * connection.
     */
    public void setEmulation(E emulation) {
        this.emulation = emulation;
        if (emulation != null) {
            emulation.setParent(this);
        }
    }
}
