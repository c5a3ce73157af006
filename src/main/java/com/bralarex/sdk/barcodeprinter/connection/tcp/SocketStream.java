/*
 * Wraps a TCP socket to a host and port as a two-way byte stream: open() connects and caches the
 * socket's input and output streams, which read, available, write and flush then use directly, and
 * close() tears them down. A listener set before open() hears Connecting, then Connected or
 * Disconnected.
 */
package com.bralarex.sdk.barcodeprinter.connection.tcp;

import com.bralarex.sdk.barcodeprinter.connection.ConnectionState;
import com.bralarex.sdk.barcodeprinter.connection.IConnectionStateListener;
import com.bralarex.sdk.barcodeprinter.connection.ITwoWayStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * tcp stream
 */
public class SocketStream implements ITwoWayStream {

    private static final String TAG = SocketStream.class.getName();
    protected String host;
    protected int port;
    protected Socket socket;
    protected InputStream readStream;
    protected OutputStream writeStream;
    protected IConnectionStateListener listener;

    public SocketStream(String host, int port) {

        this.host = host;
        this.port = port;
    }


    @Override
    public boolean open() throws Exception {

        // Connecting is reported before the blocking connect so a listener can show progress; on
        // failure Disconnected follows and the exception is rethrown.
        if (listener != null) listener.onStateChanged(ConnectionState.Connecting);

        try {

            socket = new Socket(this.host, this.port);
            readStream = socket.getInputStream();
            writeStream = socket.getOutputStream();
            if (listener != null) listener.onStateChanged(ConnectionState.Connected);
            return true;

        } catch (Exception e) {

            if (listener != null) listener.onStateChanged(ConnectionState.Disconnected);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {

        // Needs a prior successful open(), since socket and both streams are dereferenced. Both
        // halves are shut down before the streams close; if any step throws, the socket is still
        // closed and the error rethrown, and Disconnected is reported either way.
        try {

            socket.shutdownInput();
            socket.shutdownOutput();
            readStream.close();
            writeStream.close();
            socket.close();

        } catch (IOException e) {

            socket.close();
            throw e;
        } finally {

            if (listener != null) listener.onStateChanged(ConnectionState.Disconnected);
        }
    }

    @Override
    public void flush() throws IOException {
        writeStream.flush();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        writeStream.write(buffer, offset, count);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Returns the count of bytes read, or -1 once the peer has closed its side.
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
