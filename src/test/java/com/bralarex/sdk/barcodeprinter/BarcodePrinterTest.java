/*
 * Runs the label printer SDK under Robolectric against a simulated Bluetooth adapter, a local TCP
 * socket and a simulated USB device. print drives a PPLB emulation through setup, one Code 128
 * barcode and print-out. expectedLabel builds the same setup commands around a fixed barcode
 * command string, and the TCP and USB tests compare the bytes that reached the transport against
 * it. The Bluetooth test checks that opening with the adapter off fails and asks the user to
 * enable it, and that a later open on the same object succeeds once the adapter is on.
 */
package com.bralarex.sdk.barcodeprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.bralarex.sdk.barcodeprinter.connection.PrinterConnection;
import com.bralarex.sdk.barcodeprinter.connection.bluetooth.BluetoothConnection;
import com.bralarex.sdk.barcodeprinter.connection.tcp.SocketStream;
import com.bralarex.sdk.barcodeprinter.connection.usb.USBConnection;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLB;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBBarCodeType;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBMediaType;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBOrient;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBPrintMode;
import com.bralarex.sdk.barcodeprinter.util.Encoding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The label printer SDK beside the mini-program's "barCode" action (MiniProgramJobsTest prints over
 * Bluetooth from the page): Bluetooth switched off, and the same label over TCP and USB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodePrinterTest {

    /** A quote in the text goes behind a backslash inside the command's quotes. */
    private static final String TEXT = "GX\"2026-001";
    /**
     * The command print should produce from its arguments: positions 111 and 80, rotation 0, type
     * 1A, widths 1 and 3, height 50, the true flag written as B, then the text with its quote
     * escaped. It ends in CR LF.
     */
    private static final String BARCODE_COMMAND = "B111,80,0,1A,1,3,50,B,\"GX\\\"2026-001\"\r\n";

    private Activity activity;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // setup() takes the activity through resume, so it can start activities for result, which
        // the Bluetooth test reads back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
    }

    @Test
    public void asksToTurnBluetoothOnAndConnectsOnTheNextPrint() throws Exception {
        // The adapter is off but one bonded device exists, so the disabled adapter is the only
        // condition the first open meets.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        BluetoothConnection connection = new BluetoothConnection(activity);

        try {
            connection.open();
            // Reached only if open returned normally instead of throwing.
            fail("opened with bluetooth off");
        } catch (IOException expected) {
            assertFalse(connection.isConnected());
        }
        // The failed open must have started the system's enable request for result on the
        // activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        // The same connection object is reused: switching the adapter on is all the second open
        // needs.
        shadowOf(adapter).setEnabled(true);
        connection.open();
        assertTrue(connection.isConnected());
    }

    @Test
    public void printsTheSameLabelOverTcp() throws Exception {
        // Port 0 takes any free port. The listener is bound to loopback with a backlog of 1, for
        // the single client this test makes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Reads until the client closes its side, so the future completes only after the
            // connection is closed below. The whole stream is collected, not just the first read.
            FutureTask<byte[]> arrived = new FutureTask<>(() -> {
                try (Socket peer = server.accept(); InputStream in = peer.getInputStream()) {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    byte[] buf = new byte[256];
                    // read returns -1 only at end of stream, so bytes sent in several chunks are
                    // joined in order.
                    for (int n; (n = in.read(buf)) != -1; ) all.write(buf, 0, n);
                    return all.toByteArray();
                }
            });
            new Thread(arrived).start();
            BarcodePrinter<PrinterConnection, PPLB> printer = new BarcodePrinter<PrinterConnection, PPLB>();
            printer.setEmulation(new PPLB());
            printer.setConnection(new TcpConnection("127.0.0.1", server.getLocalPort()));
            printer.getConnection().open();

            print(printer);
            printer.getConnection().close();

            // The five-second bound makes the test fail, rather than hang, if the socket never
            // closes.
            assertArrayEquals(expectedLabel(), arrived.get(5, TimeUnit.SECONDS));
            try {
                // Printing again after close must throw IOException, and the emulation's buffer
                // must then be empty, with toArray returning null.
                print(printer);
                fail("printed over a closed connection");
            } catch (IOException expected) {
                assertNull(printer.getEmulation().getIOUtil().toArray());
            }
        }
    }

    @Test
    public void printsTheSameLabelOverUsb() throws Exception {
        // A printer-class interface with a bulk OUT endpoint at 0x01 and a bulk IN endpoint at
        // 0x81. The 0x80 bit marks the IN direction in USB endpoint addresses.
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 5732, 1, 0, 0, 0, "maker", "label printer",
                "1.0", new UsbConfiguration[]{config}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        // The true argument grants permission for the device, so open finds it already permitted.
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);

        BarcodePrinter<PrinterConnection, PPLB> printer = new BarcodePrinter<PrinterConnection, PPLB>();
        printer.setEmulation(new PPLB());
        USBConnection connection = new USBConnection(activity);
        printer.setConnection(connection);
        connection.open();
        print(printer);

        // Reads the private fields stream and connection by name; renaming either field breaks
        // this line.
        UsbDeviceConnection link = ReflectionHelpers.getField(ReflectionHelpers.getField(connection, "stream"), "connection");
        byte[] label = expectedLabel();
        // The buffer is sized to the expected label, so exactly that many written bytes are read
        // and compared.
        byte[] sent = new byte[label.length];
        shadowOf(link).readOutgoingData(sent);
        assertArrayEquals(label, sent);
        connection.close();
        assertFalse(connection.isConnected());
    }

    /** As MicroProgramActivity.printBarcode and sendBarcode do. */
    private static void print(BarcodePrinter<PrinterConnection, PPLB> printer) throws Exception {
        // Keeps the same call order as expectedLabel; changing the order in only one of them makes
        // the byte comparison fail.
        printer.getEmulation().getSetUtil().setHardwareOption(PPLBMediaType.Direct_Thermal_Media, PPLBPrintMode.Tear_Off, 0);
        printer.getEmulation().getSetUtil().setOrientation(false);
        printer.getEmulation().getSetUtil().setClearImageBuffer();
        printer.getEmulation().getSetUtil().setPrintWidth(480);
        // The text goes in as UTF-8 bytes. Escaping its quote is left to the SDK, and
        // BARCODE_COMMAND checks the result.
        printer.getEmulation().getBarcodeUtil().printOneDBarcode(111, 80, PPLBOrient.Clockwise_0_Degrees,
                PPLBBarCodeType.Code_128_Mode_A, 1, 3, 50, true, Encoding.UTF_8.getBytes(TEXT));
        printer.getEmulation().getSetUtil().setPrintOut(1, 1);
        // Sends the buffered commands over the printer's connection; both transport tests read
        // them at the far end.
        printer.getEmulation().getIOUtil().printOut();
    }

    /** The setup commands as PPLB_SetUtil builds them, with the barcode command between them. */
    private static byte[] expectedLabel() throws Exception {
        PPLB pplb = new PPLB();
        pplb.getSetUtil().setHardwareOption(PPLBMediaType.Direct_Thermal_Media, PPLBPrintMode.Tear_Off, 0);
        pplb.getSetUtil().setOrientation(false);
        pplb.getSetUtil().setClearImageBuffer();
        pplb.getSetUtil().setPrintWidth(480);
        // The barcode command goes in as literal text rather than through the barcode call, so the
        // SDK's output is checked against a fixed string.
        pplb.getIOUtil().appendData(BARCODE_COMMAND);
        pplb.getSetUtil().setPrintOut(1, 1);
        return pplb.getIOUtil().toArray(true);
    }

    /** A printer connection over TCP, as USBConnection is one over USB. */
    private static class TcpConnection extends PrinterConnection<SocketStream> {
        private final String host;
        private final int port;

        TcpConnection(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void open() throws Exception {
            // A second open while a stream exists does nothing.
            if (stream == null) {
                stream = new SocketStream(host, port);
                // The base class's listener is attached before openStream, so the stream reports
                // its state from the first connect.
                stream.setStateListener(listener);
                openStream(stream);
            }
        }

        @Override
        public void close() throws IOException {
            // super.close runs first. The finally clears stream even if the socket close throws,
            // so a later open builds a new SocketStream.
            super.close();
            try {
                if (stream != null) stream.close();
            } finally {
                stream = null;
            }
        }

        /**
         * The TCP path starts no activities, so there is no result to handle.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
