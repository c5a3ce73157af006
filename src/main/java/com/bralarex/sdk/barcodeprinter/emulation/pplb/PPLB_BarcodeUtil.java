package com.bralarex.sdk.barcodeprinter.emulation.pplb;

import com.bralarex.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.bralarex.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.bralarex.sdk.barcodeprinter.util.LogFile;
import com.bralarex.sdk.barcodeprinter.util.Out;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * PPLB_BarcodeUtil provides barcode commands.
 */
public class PPLB_BarcodeUtil {
	/**
	 * Commands are appended to this parent's queue, after those of its PPLB_SetUtil queued before.
	 */
	private PPLB parent;

	public PPLB_BarcodeUtil(PPLB parent) throws BarcodePrinterIllegalArgumentException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_BarcodeUtil.PPLB_BarcodeUtil()\r\n\temulation : "
					+ (null == parent ? "(NULL)" : parent.toString()) + "\r\n");
		}

		if (false == (parent instanceof PPLB)) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		this.parent = parent;
	}

	/**
	 * Print a one-dimensional barcode.
	 * 
	 * @param x Horizontal start position, in dots.
	 * @param y Vertical start position, in dots.
	 * @param orient Rotation.
	 * @param type Barcode symbology.
	 * @param narrowBarWidth Narrow bar width, in dots.
	 * @param wideBarWidth Wide bar width, in dots.
	 * @param height Barcode height, in dots.
	 * @param isPrintHumanReadable If set, print the data as text under the bars.
	 * @param data Barcode data.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void printOneDBarcode(int x, int y, PPLBOrient orient, PPLBBarCodeType type, int narrowBarWidth,
	                                   int wideBarWidth, int height, boolean isPrintHumanReadable, byte[] data)
			throws BarcodePrinterIllegalArgumentException, BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_BarcodeUtil.printOneDBarcode()\r\n";

			msg += "\tx: " + x + "\r\n\ty: " + y + "\r\n\torient: " + orient + "\r\n\ttype: " + type + "\r\n";
			msg += "\tnarrow: " + narrowBarWidth + "\r\n\twide: " + wideBarWidth + "\r\n\theight: " + height + "\r\n";
			msg += "\thumanReadable: " + isPrintHumanReadable + "\r\n";
			LogFile.append(msg);
		}

		if (x < 0 || x > PPLB.getMAX_LABEL_WH() || y < 0 || y > PPLB.getMAX_LABEL_WH()) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		if (null == orient || null == type || null == data || 0 == data.length) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		if (narrowBarWidth < 1 || wideBarWidth < 1 || height < 1) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		// For example, 111, 80, 0 degrees, Code 128 A, 1, 3, 50, readable and "A1" give
		// B111,80,0,1A,1,3,50,B,"A1"
		ByteArrayOutputStream cmd = new ByteArrayOutputStream();
		byte[] head = ("B" + x + "," + y + "," + orient.getValue() + "," + type.getValue() + "," + narrowBarWidth
				+ "," + wideBarWidth + "," + height + "," + (isPrintHumanReadable ? 'B' : 'N') + ",\"")
				.getBytes(StandardCharsets.ISO_8859_1);
		cmd.write(head, 0, head.length);

		// Inside the quotes a quote or backslash of the data is sent behind a backslash.
		for (byte b : data) {
			if ('"' == b || '\\' == b) {
				cmd.write('\\');
			}
			cmd.write(b);
		}
		cmd.write('"');
		cmd.write('\r');
		cmd.write('\n');

		byte[] buf = cmd.toByteArray();
		Out.copyToBuffer(buf, 0, buf.length, this.parent.queueBuf);
	}
}
