/*
 * Stateless date helpers that use the default time zone and locale. getTime here keeps the year as
 * two digits, unlike HexStringUntil.getTime, which splits the full year into two bytes.
 */
package com.solmeLia.ui.calendar;

import com.solmeLia.lib.tools.HexStringUntil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers of the screens and the pedometer frames.
 */
public class CalendarUtil {

	public static String getNowTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** "yyyy-MM-dd" as {year, month, day}. */
	public static int[] splitNowTime(String date) {
		String[] parts = date.split("-");
		// Fewer than three parts throw ArrayIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
				Integer.parseInt(parts[2]) };
	}

	/** The whole days from the second "yyyy-MM-dd" date to the first, as a string. */
	public static String getTwoDay(String first, String second) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long ms = format.parse(first).getTime() - format.parse(second).getTime();
			// Rounding absorbs days of 23 or 25 hours at daylight-saving changes: 47 hours counts
			// as 2 days. A first date earlier than the second gives a negative count.
			return String.valueOf(Math.round(ms / (double) TimeUnit.DAYS.toMillis(1)));
		} catch (ParseException e) {
			// An unparsable date gives the empty string, not a number.
			return "";
		}
	}

	/** Year of the century, month, day, hour, minute and second of now. */
	public static int[] getTime() {
		Calendar c = Calendar.getInstance();
		return new int[] { c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND) };
	}

	/** Dates the pedometer's record today. */
	public static void setSaveDateAndId() {
		HexStringUntil.setTime(0);
	}
}
