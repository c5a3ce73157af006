package com.bralarex.sdk.barcodeprinter.emulation.pplb;

import com.bralarex.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.bralarex.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.bralarex.sdk.barcodeprinter.util.LogFile;
import com.bralarex.sdk.barcodeprinter.util.Out;
import com.bralarex.sdk.barcodeprinter.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * PPLB_IOUtil provides many utility functions for emulation controlling.
 */
public class PPLB_IOUtil {
	/**
	 * All methods read and change the queue owned by this parent PPLB. A PPLB_SetUtil bound to the
	 * same parent fills the same queue, so commands from both come out in the order they were
	 * appended.
	 */
	private PPLB parent;

	public PPLB_IOUtil(PPLB parent) throws BarcodePrinterIllegalArgumentException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_IOUtil.PPLB_IOUtil()\r\n";

			msg += "\temulation : ";
			msg += null == parent ? "(NULL)" : parent.toString();
			msg += "\r\n";
			LogFile.append(msg);
		}

		// A null parent also fails instanceof, so it is rejected here after being logged as
		// (NULL).
		if (false == (parent instanceof PPLB)) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		this.parent = parent;
	}

	/**
	 * Joins every queued chunk into one array, in queue order. An empty queue yields null, not an
	 * empty array.
	 */
	private byte[] __toArray(boolean isClear) {
		if (true == this.parent.queueBuf.isEmpty()) {
			return null;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			for (byte[] barr : this.parent.queueBuf) {
				baos.write(barr, 0, barr.length);
			}

			if (true == LogFile.getEnabled()) {
				byte[] buf = baos.toByteArray();

				LogFile.append(buf, 0, buf.length);
				LogFile.append("\r\n");
			}

			return baos.toByteArray();
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			// This runs even if the copy throws, so with isClear set the queue is emptied whatever
			// the outcome.
			if (true == isClear) {
				this.parent.queueBuf.clear();
			}
		}
	}

	/**
	 * Print queued data/commands out, and clear it finally.
	 * 
	 * @exception Exception Connection associated exception.
	 */
	public final void printOut() throws Exception {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_IOUtil.printOut()\r\n");
		}

		// With an empty queue nothing is written to the connection, and only the method name is
		// logged.
		if (true == this.parent.queueBuf.isEmpty()) {
			return;
		}

		try {
			for (byte[] barr : this.parent.queueBuf) {
				if (true == LogFile.getEnabled()) {
					LogFile.append(barr, 0, barr.length);
				}

				// Each queued array goes out as its own write, in append order.
				this.parent.getParent().getConnection().write(barr, 0, barr.length);
			}

			if (true == LogFile.getEnabled()) {
				LogFile.append("\r\n");
			}
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			// The queue is cleared even when a write throws, so chunks not yet sent are dropped
			// and the job has to be queued again.
			this.parent.queueBuf.clear();
		}
	}

	/**
	 * Transform queued data/commands into a byte array.
	 * 
	 * @return a byte array.
	 */
	public final byte[] toArray() {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_IOUtil.toArray()\r\n");
		}

		return this.__toArray(false);
	}

	/**
	 * Transform queued data/commands into a byte array, and clear it finally.
	 * 
	 * @param isClear Clear all queued data/commands finally.
	 * 
	 * @return a byte array.
	 */
	public final byte[] toArray(boolean isClear) {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_IOUtil.toArray()\r\n\tisClear: " + isClear + "\r\n");
		}

		return this.__toArray(isClear);
	}

	/**
	 * Append data into current image buffer.
	 * 
	 * @param filePath A file path.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void appendFile(String filePath) throws BarcodePrinterIllegalArgumentException,
	                                                     BarcodePrinterGeneralException {
		byte[] buf;

		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_IOUtil.appendFile()\r\n"
					+ "\tfilePath: " + (Utils.isNullOrEmpty(filePath) ? "(NULL)" : filePath) + "\r\n");
		}

		// Existence is checked first, so a missing file is reported as an illegal argument. A read
		// failure after that becomes a general exception without the original cause.
		if (false == (new File(filePath)).exists()) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		try {
			buf = Utils.read((new File(filePath)));
		}
		catch (Exception e) {
			throw new BarcodePrinterGeneralException();
		}

		Out.copyToBuffer(buf, 0, buf.length, this.parent.queueBuf);
	}

	/**
	 * Append data into current image buffer.
	 * 
	 * @param array A byte array.
	 * @param offset Start position.
	 * @param count Number of bytes to append.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void appendData(byte[] array, int offset, int count) throws BarcodePrinterIllegalArgumentException,
	                                                                         BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_IOUtil.appendData()\r\n";

			msg += "\tarray: ";
			if (null == array) {
				msg += "(NULL)";

				LogFile.append(msg);
			}
			else {
				LogFile.append(msg);
				LogFile.append(array, 0, array.length);
			}

			msg = "\r\n\toffset: " + offset + "\r\n";
			msg += "\tcount: " + count + "\r\n";
			LogFile.append(msg);
		}

		if (null == array) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		// Only negative values are rejected here. Offset plus count is not compared with the array
		// length in this method.
		if (offset < 0) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		if (count < 0) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		Out.copyToBuffer(array, offset, count, this.parent.queueBuf);
	}

	/**
	 * Append data into current image buffer.
	 * 
	 * @param str A str.
	 * 
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void appendData(String str) throws BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_IOUtil.appendData()\r\n";

			msg += "\tstr: ";
			if (null == str) {
				msg += "(NULL)";

				LogFile.append(msg);
			}
			else {
				LogFile.append(msg);
				LogFile.append(str);
			}
			LogFile.append("\r\n");
		}

		Out.copyToBuffer(str, this.parent.queueBuf);
	}
}
