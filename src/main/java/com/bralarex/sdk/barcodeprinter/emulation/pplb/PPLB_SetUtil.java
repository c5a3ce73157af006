package com.bralarex.sdk.barcodeprinter.emulation.pplb;

import com.bralarex.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.bralarex.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.bralarex.sdk.barcodeprinter.connection.SerialParity;
import com.bralarex.sdk.barcodeprinter.connection.SerialStopBits;
import com.bralarex.sdk.barcodeprinter.util.LogFile;
import com.bralarex.sdk.barcodeprinter.util.Out;

/**
 * PPLB_SetUtil provides many utility functions for emulation controlling.
 */
public class PPLB_SetUtil {
	/**
	 * Every setter below only appends a CRLF-terminated command string to the parent's queue.
	 * Nothing reaches the printer until the queue is sent, for example by PPLB_IOUtil.printOut.
	 */
	private PPLB parent;

	public PPLB_SetUtil(PPLB parent) throws BarcodePrinterIllegalArgumentException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.PPLB_SetUtil()\r\n";

			msg += "\temulation : ";
			msg += null == parent ? "(NULL)" : parent.toString();
			msg += "\r\n";
			LogFile.append(msg);
		}

		// A null parent also fails instanceof, so it throws here.
		if (false == (parent instanceof PPLB)) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		this.parent = parent;
	}

	/**
	 * Set station to reset it.
	 * 
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setReset() throws BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_SetUtil.setReset()\r\n");
		}

		Out.copyToBuffer("^@\r\n", this.parent.queueBuf);
	}

	/**
	 * Set to clear image buffer.
	 * 
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setClearImageBuffer() throws BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_SetUtil.setClearImageBuffer()\r\n");
		}

		Out.copyToBuffer("N\r\n", this.parent.queueBuf);
	}

	/**
	 * This command is used to set the storage device which will be used to store soft fonts and other files.
	 * 
	 * @param storage A storage type.
	 * 
	 * @throws BarcodePrinterGeneralException A generic exception.
	 */
	public void setStorage(PPLBStorage storage) throws BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setStorage()\r\n";

			msg += "\tstorageType: " + storage + "\r\n";
			LogFile.append(msg);
		}

		// The storage value is a char, so it is sent as one character rather than as decimal
		// digits. A null storage throws NullPointerException here.
		Out.copyToBuffer("Z" + storage.getValue() + "\r\n", this.parent.queueBuf);
	}

	/**
	 * Set printer to specify label length and gap.
	 * 
	 * @param track A media track type.
	 * @param length A label length.
	 * @param gap Gap length.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setLabelLength(PPLBMediaTrack track, int length, int gap) throws BarcodePrinterIllegalArgumentException,
	                                                                                     BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setLabelLength()\r\n";

			msg += "\ttype: " + track + "\r\n";
			msg += "\tlength: " + length + "\r\n";
			msg += "\tgap: " + gap + "\r\n";
			LogFile.append(msg);
		}

		if (length < 1 || length > PPLB.getMAX_LABEL_WH()) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		// Gap is checked only outside continuous mode. In continuous mode any gap value is
		// accepted and ",0" is sent instead. A null track is treated as non-continuous here, so
		// gap is checked, and then the switch throws NullPointerException.
		if (PPLBMediaTrack.Continuous_Media_Mode != track) {
			if (gap < 16 || gap > 600) {
				throw new BarcodePrinterIllegalArgumentException();
			}
		}

		// For example, length 400 with gap 24 gives "Q400,24" in gap mode, "Q400,B24" in black
		// line mode and "Q400,0" in continuous mode.
		String cmd = "Q" + length;
		switch (track) {
			case Continuous_Media_Mode:
				cmd += ",0";
				break;
			case Gap_Mode:
				cmd += "," + gap;
				break;
			case Black_Line_Mode:
				cmd += ",B" + gap;
				break;
			default:
				throw new BarcodePrinterIllegalArgumentException();
		}
		cmd += "\r\n";
		Out.copyToBuffer(cmd, this.parent.queueBuf);
	}

	/**
	 * Set printer to specify print width.
	 * 
	 * @param width Width.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException A generic exception.
	 */
	public final void setPrintWidth(int width) throws BarcodePrinterIllegalArgumentException,
	                                                  BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_SetUtil.setPrintWidth()\r\n\twidth: " + width + "\r\n");
		}

		// Only a lower bound is enforced. The width is not compared with PPLB.getMAX_LABEL_WH().
		if (width < 2) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		Out.copyToBuffer("q" + width + "\r\n", this.parent.queueBuf);
	}

	/**
	 * Set printer to adjust the print position by the margin established.
	 * 
	 * @param x A horizontal offset.
	 * @param y A vertical offset.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException A generic exception.
	 */
	public final void setHomePosition(int x, int y) throws BarcodePrinterIllegalArgumentException,
	                                                       BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setHomePosition()\r\n";

			msg += "\tx: " + x + "\r\n";
			msg += "\ty: " + y + "\r\n";
			LogFile.append(msg);
		}

		// Both offsets are allowed from 0 up to and including PPLB.getMAX_LABEL_WH().
		if (x < 0 || x > PPLB.getMAX_LABEL_WH()) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		if (y < 0 || y > PPLB.getMAX_LABEL_WH()) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		Out.copyToBuffer("R" + x + "," + y + "\r\n", this.parent.queueBuf);
	}

	/**
	 * To set orientaton by the command sent.
	 * 
	 * @param isInvert If set, invert the image 180 degrees.
	 * 
	 * @throws BarcodePrinterGeneralException A generic exception.
	 */
	public void setOrientation(boolean isInvert) throws BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setOrientation()\r\n";

			msg += "\tisInvert: " + isInvert + "\r\n";
			LogFile.append(msg);
		}

		// Sends "ZB" when inverted and "ZT" otherwise. Both share the Z prefix with setStorage.
		Out.copyToBuffer("Z" + (isInvert == true ? 'B' : 'T') + "\r\n", this.parent.queueBuf);
	}

	/**
	 * Set printer to select media type, print mode, and cutter.
	 * 
	 * @param type Media type (thermal mode).
	 * @param mode Print mode.
	 * @param cutValue Cut value, used in cutter mode.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setHardwareOption(PPLBMediaType type, PPLBPrintMode mode, int cutValue) throws BarcodePrinterIllegalArgumentException,
	                                                                                                BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setHardwareOption()\r\n";

			msg += "\tmediaType: " + type + "\r\n";
			msg += "\tprintMode: " + mode + "\r\n";
			msg += "\tcutValue: " + cutValue + "\r\n";
			LogFile.append(msg);
		}

		// cutValue is validated and used only in cutter mode. Other modes ignore it.
		if (PPLBPrintMode.Cutter == mode) {
			if (cutValue < 1 || cutValue > 255) {
				throw new BarcodePrinterIllegalArgumentException();
			}
		}

		// The command starts as "O" and gains "D" only for direct thermal media. Thermal transfer
		// adds nothing, so "O" may stand alone.
		String cmd = "O";
		switch (type) {
			case Direct_Thermal_Media:
				cmd = cmd + "D";
				break;
			case Thermal_Transfer_Media:
				break;
			default:
				throw new BarcodePrinterIllegalArgumentException();
		}

		switch (mode) {
			case Peel_Off:
				// A comma is needed only when "D" already follows "O". Thermal_Transfer_Media with
				// Peel_Off gives "OP", and Direct_Thermal_Media with Cutter and 5 gives "OD,C5".
				cmd = cmd + (1 == cmd.length() ? "P" : ",P");
				break;
			case Cutter:
				cmd = cmd + (1 == cmd.length() ? "C" : ",C") + cutValue;
				break;
			// Any other print mode appends no option. Direct thermal alone gives "OD", and thermal
			// transfer alone gives "O".
			default:
				break;
		}

		cmd = cmd + "\r\n";
		Out.copyToBuffer(cmd, this.parent.queueBuf);
	}

	/**
	 * To set the station and print engine to "backfeed on" or "backfeed off" and the backfeed offset.
	 * 
	 * @param isEnable To set the station and print engine to 'backfeed on' or 'backfeed off'.
	 * @param offset Backfeed offset, from -30 to 30.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException A generic exception.
	 */
	public final void setBackfeed(boolean isEnable, int offset) throws BarcodePrinterIllegalArgumentException,
	                                                                  BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setBackfeed()\r\n";

			msg += "\tisEnable: " + isEnable + "\r\n";
			msg += "\toffset: " + offset + "\r\n";
			LogFile.append(msg);
		}

		if (offset < -30 || offset > 30) {
			throw new BarcodePrinterIllegalArgumentException();
		}
		// The offset is sent shifted by 100, so -30..30 becomes 70..130. For example, -5 is sent
		// as "f95".
		offset += 100;

		// Two commands are queued together: "JF" when enabled or "JB" when disabled, then the f
		// offset line.
		String cmd = "J";
		cmd += true == isEnable ? "F" : "B";
		cmd += "\r\n";
		cmd += "f" + offset;
		cmd += "\r\n";
		Out.copyToBuffer(cmd, this.parent.queueBuf);
	}

	/**
	 * Set printer to change the darkness/contrast.
	 * 
	 * @param darkness Darkness.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setDarkness(int darkness) throws BarcodePrinterIllegalArgumentException,
	                                                   BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_SetUtil.setDarkness()\r\n\tdarkness: " + darkness + "\r\n");
		}

		if (darkness < 0 || darkness > 15) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		Out.copyToBuffer("D" + darkness + "\r\n", this.parent.queueBuf);
	}

	/**
	 * Set printer to adjusts print rate/speed for all labels in the present batch of labels.
	 * 
	 * @param printSpeed A print speed.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setPrintRate(int printSpeed) throws BarcodePrinterIllegalArgumentException,
	                                                      BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_SetUtil.setPrintRate()\r\n\tprintSpeed: " + printSpeed + "\r\n");
		}

		if (printSpeed < 1 || printSpeed > 8) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		Out.copyToBuffer("S" + printSpeed + "\r\n", this.parent.queueBuf);
	}

	/**
	 * Set printer to setup communication protocol.
	 * 
	 * @param baudRate Baud Rate.
	 * @param parity Parity.
	 * @param dataBits Data Bits.
	 * @param bits Stop Bits.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public void setSerial(int baudRate, SerialParity parity, int dataBits, SerialStopBits bits) throws BarcodePrinterIllegalArgumentException,
	                                                                                                           BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setSerial()\r\n";

			msg += "\tbaudRate: " + baudRate + "\r\n";
			msg += "\tparity: " + parity + "\r\n";
			msg += "\tdataBits: " + dataBits + "\r\n";
			msg += "\tstopBits: " + bits + "\r\n";
			LogFile.append(msg);
		}

		// The command takes the first two digits of the baud rate.
		switch (baudRate) {
			// For example, 9600 becomes 96 and 115200 becomes 11. So 9600 baud, no parity, 8 data
			// bits and one stop bit give "Y96,N,8,1".
			case 2400:
				baudRate = 24;
				break;
			case 4800:
				baudRate = 48;
				break;
			case 9600:
				baudRate = 96;
				break;
			case 19200:
				baudRate = 19;
				break;
			case 38400:
				baudRate = 38;
				break;
			case 57600:
				baudRate = 57;
				break;
			case 115200:
				baudRate = 11;
				break;
			default:
				throw new BarcodePrinterIllegalArgumentException();
		}

		// Each part is validated as it is built, so any bad argument throws before anything is
		// queued.
		String cmd = "Y" + baudRate;

		switch (parity) {
			case None:
				cmd += ",N";
				break;
			case Odd:
				cmd += ",O";
				break;
			case Even:
				cmd += ",E";
				break;
			default:
				throw new BarcodePrinterIllegalArgumentException();
		}

		if (7 != dataBits && 8 != dataBits) {
			throw new BarcodePrinterIllegalArgumentException();
		}
		cmd = cmd + "," + dataBits;

		switch (bits) {
			case One:
				cmd = cmd + ",1";
				break;
			case Two:
				cmd = cmd + ",2";
				break;
			default:
				throw new BarcodePrinterIllegalArgumentException();
		}

		cmd = cmd + "\r\n";
		Out.copyToBuffer(cmd, this.parent.queueBuf);
	}

	/**
	 * Set for this printer to measure the label and adjust the sensor to work properly
	 * with different thickness of labels and ribbons.
	 * 
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setMediaCalibration() throws BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			LogFile.append("PPLB.PPLB_SetUtil.setMediaCalibration()\r\n");
		}

		Out.copyToBuffer("xa\r\n", this.parent.queueBuf);
	}

	/**
	 * Set printer to print the number of this batch labels.
	 * 
	 * @param numberOfLabelSet Number of label set.
	 * @param numberOfCopyOfEachLabel Number of copy of each label.
	 * 
	 * @exception BarcodePrinterIllegalArgumentException An illegal argument exception.
	 * @exception BarcodePrinterGeneralException Generic exception.
	 */
	public final void setPrintOut(int numberOfLabelSet, int numberOfCopyOfEachLabel) throws BarcodePrinterIllegalArgumentException,
	                                                                                        BarcodePrinterGeneralException {
		if (true == LogFile.getEnabled()) {
			String msg = "PPLB.PPLB_SetUtil.setPrintOut()\r\n";

			msg += "\tnumberOfLabelSet: " + numberOfLabelSet + "\r\n";
			msg += "\tnumberOfCopyOfEachLabel: " + numberOfCopyOfEachLabel + "\r\n";
			LogFile.append(msg);
		}

		// Both counts must be between 1 and 65535, with numberOfLabelSet first in the command. For
		// example, 2 and 3 give "P2,3".
		if (numberOfLabelSet < 1 || numberOfLabelSet > 65535) {
			throw new BarcodePrinterIllegalArgumentException();
		}

		if (numberOfCopyOfEachLabel < 1 || numberOfCopyOfEachLabel > 65535) {
			throw new BarcodePrinterIllegalArgumentException();
		}
		Out.copyToBuffer("P" + numberOfLabelSet + "," + numberOfCopyOfEachLabel + "\r\n", this.parent.queueBuf);
	}
}
