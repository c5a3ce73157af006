/*
 * Connects to a USB printer through Android's UsbManager and exposes it as a USBStream. The device
 * is either picked in the constructor by vendor id or passed in; open() checks permission, opens
 * the device and builds the stream with this connection's timeouts and listener, and close()
 * releases it and clears the stream so a later open() starts over.
 */
package com.bralarex.sdk.barcodeprinter.connection.usb;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.bralarex.sdk.barcodeprinter.connection.PrinterConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 连接使用USB接口打印机<br />
 * 连接前请确保打印机使用USB数据线连接终端!
 */
public class USBConnection extends PrinterConnection<USBStream> {

    private static final String TAG = USBConnection.class.getName();
    /**
     * Vendor id that the scanning constructor accepts.
     */
    private int validVid = 5732;
    protected Context context;
    protected UsbManager manager;
    protected UsbDevice device;

    public USBConnection(Context context) {

        this.context = context;
        this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

        // Keeps the first attached device whose vendor id equals validVid; device is reset to null
        // after each mismatch, so it stays null when none matches or the list is empty.
        Iterator<String> deviceIteretor = deviceList.keySet().iterator();
        while (deviceIteretor.hasNext()) {

            this.device = deviceList.get(deviceIteretor.next());

            if (validVid == device.getVendorId()) {
                break;
            }

            this.device = null;
        }

    }

    public USBConnection(Context context, UsbDevice device) {

        this.device = device;
        this.context = context;
        this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public UsbDevice getDevice() {

        return this.device;
    }

    public void setDevice(UsbDevice device) {

        this.device = device;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void open() throws Exception {

        if (this.device == null) throw new IOException("usb device is null");

        // Permission must already be granted; this method does not request it.
        if (!this.manager.hasPermission(this.device)) throw new IOException("usb device no permission to connect");

        try {

            // A stream left from an earlier open is kept and nothing is reopened.
            if (stream == null) {

                UsbDeviceConnection con = this.manager.openDevice(this.device);
                if (con == null) throw new IOException("usb device open failed");

                stream = new USBStream(this.device, con, this.readTimeout, this.writeTimeout);
                stream.setStateListener(listener);

                this.openStream(stream);
            }

        } catch (Exception e) {

            // Any failure, including a null openDevice result, closes and clears the stream before
            // the exception is rethrown.
            this.close();
            throw e;
        }
    }

    @Override
    public void close() throws IOException {

        try {

            super.close();
            this.connected = false;

            if (stream != null) {

                stream.flush();
                stream.close();
            }

        } catch (IOException e) {

            if (stream != null) {

                stream.close();
            }

            throw e;
        } finally {
            // Clearing the stream even after a failed close lets the next open() create a fresh
            // one.
            stream = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {

        try {

            // Errors from closing during finalization are ignored.
            this.close();
        } catch (Exception e) {
        } finally {

            super.finalize();
        }
    }

    @Override
    public String toString() {

        if (this.device == null) return "usb:";

        return String.format("usb:%d-%d", this.device.getVendorId(), this.device.getProductId());
    }
}
