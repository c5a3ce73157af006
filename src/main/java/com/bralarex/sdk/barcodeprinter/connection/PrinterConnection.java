package com.bralarex.sdk.barcodeprinter.connection;

import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

/**
 * A connection to a printer over one stream type. Subclasses find the device, make the stream in
 * {@link #open()} and hand it to {@link #openStream}; {@link #write} sends bytes over it.
 *
 * @param <T> the stream type
 */
public abstract class PrinterConnection<T extends ITwoWayStream> {

    private static final String TAG = PrinterConnection.class.getName();

    protected T stream;
    /**
     * Milliseconds a read waits for data; 0 waits until data comes or the stream closes.
     */
    protected int readTimeout = 0;
    /**
     * Milliseconds a write may take.
     */
    protected int writeTimeout = 5000;
    protected IConnectionStateListener listener;
    protected PrinterDataListener dataListener;
    protected volatile boolean connected;

    public abstract void open() throws Exception;

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Marks the connection closed, which ends the reader thread once the stream is closed.
     * Subclasses close their stream after calling this.
     */
    public void close() throws IOException {
        this.connected = false;
    }

    /**
     * Opens the stream; with a data listener set, a reader thread then hands each received chunk to it.
     */
    protected void openStream(final T stream) throws Exception {
        // The connection counts as open from the moment the stream reports Connected, so a state
        // listener may print from that callback on.
        final IConnectionStateListener outer = stream.getStateListener();
        stream.setStateListener(new IConnectionStateListener() {
            @Override
            public void onStateChanged(ConnectionState state) {
                if (state == ConnectionState.Connected) connected = true;
                if (outer != null) outer.onStateChanged(state);
            }
        });
        this.connected = stream.open();

        if (this.connected && this.dataListener != null) {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[1024];
                    try {
                        while (connected) {
                            int count = stream.read(buffer);
                            if (count < 0) break;
                            PrinterDataListener l = dataListener;
                            if (count > 0 && l != null) l.onReceive(Arrays.copyOf(buffer, count));
                        }
                    } catch (IOException e) {
                        if (connected) Log.w(TAG, "read failed", e);
                    }
                }
            }, "printer-reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setStateListener(IConnectionStateListener connectionStateListener) {
        this.listener = connectionStateListener;
        if (this.stream != null) this.stream.setStateListener(connectionStateListener);
    }

    public void setDataListener(PrinterDataListener printerDataListener) {
        this.dataListener = printerDataListener;
    }

    /**
     * Sends bytes to the printer and flushes them.
     */
    public void write(byte[] buffer, int offset, int count) throws IOException {
        T s = this.stream;
        if (s == null || !this.connected) throw new IOException("printer is not connected");

        s.write(buffer, offset, count);
        s.flush();
    }
}
