/*
 * Moves bytes to and from a USB printer with synchronous bulk transfers on an already opened
 * UsbDeviceConnection. open() claims interface 0 and picks its OUT and IN endpoints, which write
 * and read then use with the given timeouts in milliseconds; close() releases the interface and
 * closes the connection.
 */
package com.bralarex.sdk.barcodeprinter.connection.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.bralarex.sdk.barcodeprinter.connection.ConnectionState;
import com.bralarex.sdk.barcodeprinter.connection.IConnectionStateListener;
import com.bralarex.sdk.barcodeprinter.connection.ITwoWayStream;

import java.io.IOException;

/**
 * 通过usb访问打印机
 */
public class USBStream implements ITwoWayStream {

    private static final String TAG = USBStream.class.getName();

    protected IConnectionStateListener listener;
    protected UsbDeviceConnection connection;
    protected UsbDevice device;
    protected UsbInterface intf;
    protected UsbEndpoint writeEndpoint;
    protected UsbEndpoint readEndpoint;
    protected int readTimeout;
    protected int writeTimeout;

    private static final int DEFAULT_WRITE_BUFFER_SIZE = 16 * 1024;
    /**
     * 16 KiB staging buffer for chunks that do not start at index 0 of the caller's array.
     */
    protected byte[] mWriteBuffer;

    public USBStream(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, int readTimeout, int writeTimeout) {

        this.connection = usbDeviceConnection;
        this.device = usbDevice;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.mWriteBuffer = new byte[DEFAULT_WRITE_BUFFER_SIZE];
    }

    @Override
    public boolean open() throws Exception {

        if (listener != null) listener.onStateChanged(ConnectionState.Connecting);

        try {

            this.intf = this.device.getInterface(0);

            // Claims with force true, which detaches any kernel driver bound to the interface.
            if (!this.connection.claimInterface(this.intf, true)) throw new IOException("claim interface failed");

            // If the interface has several endpoints in one direction, the last one found is used.
            for (int i = 0; i < this.intf.getEndpointCount(); i++) {

                if (this.intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {

                    this.writeEndpoint = this.intf.getEndpoint(i);
                }

                if (this.intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {

                    this.readEndpoint = this.intf.getEndpoint(i);
                }
            }

            if (listener != null) listener.onStateChanged(ConnectionState.Connected);

            return true;

        } catch (Exception e) {

            // Failure reports Disconnected and rethrows the exception.
            if (listener != null) listener.onStateChanged(ConnectionState.Disconnected);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {

        try {

            this.connection.releaseInterface(this.intf);
            this.connection.close();

        } catch (Exception e) {

            throw e;
        } finally {

            // Disconnected is reported even if releasing or closing throws.
            if (listener != null) listener.onStateChanged(ConnectionState.Disconnected);
        }
    }

    /**
     * Nothing is held between calls, since write() finishes its bulk transfers before returning.
     */
    @Override
    public void flush() throws IOException {

    }

    @Override
    public void write(byte[] sendBuffer, int offset, int count) throws IOException {

        int offs = offset;
        int len = count;

        while (len > 0) {

            int bcount = Math.min(len, this.mWriteBuffer.length);
            // A chunk starting at offset 0 is sent straight from the caller's array; any other
            // chunk is first copied into mWriteBuffer, because bulkTransfer sends from index 0.
            // E.g. offset 0 and count 40000 with full transfers: 16384 bytes from sendBuffer, then
            // 16384 and 7232 copied through mWriteBuffer.
            byte[] temp = (offs == 0) ? sendBuffer : this.mWriteBuffer;

            if (offs != 0) {

                System.arraycopy(sendBuffer, offs, this.mWriteBuffer, 0, bcount);
            }

            int ret = this.connection.bulkTransfer(this.writeEndpoint, temp, bcount, this.writeTimeout);

            // error return
            if (ret < 0) throw new IOException("write error or timeout");

            // Advances by the bytes actually sent, so a short transfer resumes where it stopped.
            offs += ret;
            len -= ret;
        }
    }

    @Override
    public int read(byte[] temp) throws IOException {

        // One bulk transfer of at most temp.length bytes, waiting up to readTimeout; the count
        // returned may be smaller than the buffer.
        int count = this.connection.bulkTransfer(this.readEndpoint, temp, temp.length, this.readTimeout);

        // error return
        if (count < 0) throw new IOException("read error or timeout");

        return count;
    }

    @Override
    public int available() throws IOException {
        // No pending count is known over USB, so callers must call read() rather than poll this.
        return 0;
    }

    @Override
    public IConnectionStateListener getStateListener() {
        return this.listener;
    }

    @Override
    public void setStateListener(IConnectionStateListener connectionStateListener) {
        this.listener = connectionStateListener;
    }
}
