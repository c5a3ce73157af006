package com.bralarex.sdk.barcodeprinter.connection.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.bralarex.sdk.barcodeprinter.connection.PrinterConnection;

import java.io.IOException;

/**
 * 连接使用蓝牙接口打印机<br />
 * 连接前请先在系统设置中与打印机配对!
 */
public class BluetoothConnection extends PrinterConnection<BluetoothStream> {

    public static final int REQUEST_ENABLE_BT = 0x0B1E;

    protected Activity activity;
    protected BluetoothAdapter adapter;
    protected BluetoothDevice device;

    public BluetoothConnection(Activity activity) {

        this.activity = activity;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager == null ? null : manager.getAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Connects to the paired printer. When Bluetooth is off, it asks the user to turn it on and
     * throws; the next open connects.
     */
    @Override
    public void open() throws Exception {

        if (this.adapter == null) throw new IOException("bluetooth is not supported");

        if (!this.adapter.isEnabled()) {

            this.activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            throw new IOException("bluetooth is off");
        }

        try {

            // Does nothing when a stream already exists, so a second open keeps the current link.
            if (stream == null) {

                this.device = findPrinter();
                if (this.device == null) throw new IOException("no paired bluetooth printer");

                stream = new BluetoothStream(this.device);
                stream.setStateListener(listener);

                this.openStream(stream);
            }

        } catch (Exception e) {

            this.close();
            throw e;
        }
    }

    /**
     * The first paired device of the imaging (printer) class, else the first paired device.
     */
    private BluetoothDevice findPrinter() {

        BluetoothDevice first = null;
        for (BluetoothDevice d : this.adapter.getBondedDevices()) {

            BluetoothClass btClass = d.getBluetoothClass();
            if (btClass != null && btClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) return d;
            if (first == null) first = d;
        }
        return first;
    }

    @Override
    public void close() throws IOException {

        try {

            super.close();

            if (stream != null) stream.close();

        } finally {

            stream = null;
        }
    }
}
