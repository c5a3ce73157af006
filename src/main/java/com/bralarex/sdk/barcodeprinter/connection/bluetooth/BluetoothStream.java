/*
 * Carries bytes to and from one Bluetooth device over an RFCOMM socket to the serial port profile.
 * open connects and takes the socket's two streams; write, flush, read and available pass straight
 * through to them, so they need a successful open first. Each state change goes to the listener,
 * which PrinterConnection.openStream wraps so that Connected marks the connection open.
 */
package com.bralarex.sdk.barcodeprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.bralarex.sdk.barcodeprinter.connection.ConnectionState;
import com.bralarex.sdk.barcodeprinter.connection.IConnectionStateListener;
import com.bralarex.sdk.barcodeprinter.connection.ITwoWayStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 通过蓝牙(RFCOMM 串口)访问打印机
 */
public class BluetoothStream implements ITwoWayStream {

    /**
     * The serial port profile, which Bluetooth label printers serve.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    protected BluetoothDevice device;
    protected BluetoothSocket socket;
    protected InputStream readStream;
    protected OutputStream writeStream;
    protected IConnectionStateListener listener;

    public BluetoothStream(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public boolean open() throws Exception {

        // Reported before the blocking connect starts.
        if (listener != null) listener.onStateChanged(ConnectionState.Connecting);

        try {

            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the link is up or fails.
            socket.connect();
            readStream = socket.getInputStream();
            writeStream = socket.getOutputStream();
            if (listener != null) listener.onStateChanged(ConnectionState.Connected);
            return true;

        } catch (Exception e) {

            // Any failure in making or connecting the socket reports Disconnected and is rethrown;
            // BluetoothConnection.open then closes the connection.
            if (listener != null) listener.onStateChanged(ConnectionState.Disconnected);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {

        try {

            // Closing the socket closes both of its streams.
            if (socket != null) socket.close();

        } finally {

            // In finally, so Disconnected is reported even when closing the socket throws, and
            // also when open never made a socket.
            if (listener != null) listener.onStateChanged(ConnectionState.Disconnected);
        }
    }

    @Override
    public void flush() throws IOException {
        // Like write, read and available, this needs the streams set by a successful open; before
        // that the field is null.
        writeStream.flush();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        writeStream.write(buffer, offset, count);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Blocks until data comes; the -1 returned at the end of the stream is what ends
        // PrinterConnection's reader loop.
        return readStream.read(buffer);
    }

    @Override
    public int available() throws IOException {
        return readStream.available();
    }

    @Override
    public IConnectionStateListener getStateListener() {
        return listener;
    }

    @Override
    public void setStateListener(IConnectionStateListener connectionStateListener) {
        this.listener = connectionStateListener;
    }
}
