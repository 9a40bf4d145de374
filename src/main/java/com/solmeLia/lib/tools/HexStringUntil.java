/*
 * Static helpers with no state of their own. Two read big-endian unsigned numbers out of frame
 * bytes, and one turns a decimal string into an int. Two read the clock: one to build a set-time
 * frame, one to date the shared YHApplication.mPedoMeter before it is saved.
 */
package com.solmeLia.lib.tools;

import java.util.Calendar;

/**
 * Number helpers for the pedometer's frames.
 */
public class HexStringUntil {

	/** The int value of a decimal string such as "175". */
	public static int changeIntHex(String value) {
		// trim drops surrounding spaces; an empty or non-numeric string throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	/** The unsigned big-endian value of the three bytes at offset. */
	public static int GetThreeByte(byte[] data, int offset) {
		// Example: the bytes 0x01, 0x02, 0x03 give 0x010203, which is 66051. Masking with 0xFF
		// keeps a byte such as 0xFF at 255 instead of letting it sign-extend to -1.
		return (data[offset] & 0xFF) << 16 | GetTwoByte(data, offset + 1);
	}

	/** The unsigned big-endian value of the two bytes at offset. */
	public static int GetTwoByte(byte[] data, int offset) {
		return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
	}

	/**
	 * The current time as the seven values the set-time frame sends: year high byte, year low
	 * byte, month, day, hour, minute, second.
	 */
	public static int[] getTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months count from 0, hence the + 1; the receiver gets the year back as high *
		// 256 + low.
		return new int[] { year >> 8, year & 0xFF, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND) };
	}

	/** Dates the record about to be saved: today less daysAgo days. */
	public static void setTime(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// add rolls over month and year: one day back from the first of a month gives the last day
		// of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		YHApplication.mPedoMeter.year = c.get(Calendar.YEAR);
		YHApplication.mPedoMeter.month = c.get(Calendar.MONTH) + 1;
		YHApplication.mPedoMeter.day = c.get(Calendar.DAY_OF_MONTH);
	}
}
