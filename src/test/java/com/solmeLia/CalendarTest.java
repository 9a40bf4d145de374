/*
 * Checks CalendarData's month stepping and weekday labels, the day count from
 * CalendarUtil.getTwoDay, and that SaveDataBase returns an all-zero record for a date never saved.
 * Every month test builds its CalendarData through at, which starts from the current month and
 * steps by a signed month count. That way the results never depend on today's date.
 */
package com.solmeLia;

import static org.junit.Assert.assertEquals;

import com.NorneTo.R;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.calendar.CalendarData;
import com.solmeLia.ui.calendar.CalendarUtil;

import org.junit.Test;

import java.util.Calendar;

/** The dates that the lists and the sync rest on. */
public class CalendarTest extends AppTestBase {

	/** A CalendarData stepped from the current month to the given one. */
	private static CalendarData at(int year, int month) {
		CalendarData data = new CalendarData();
		// The step is a signed month count. From month 7 of year Y to month 2 of year Y-1 it is
		// (−1)·12 + 2 − 7 = −17, back across the year boundary.
		data.addMonth((year - data.getCurrentYear()) * 12 + month - data.getCurrentMonth());
		return data;
	}

	@Test
	public void monthsHaveTheirDaysAndWeekdays() {
		CalendarData leap = at(2024, 2);
		assertEquals(29, leap.getMonthTotalDay());
		// 2024 is a leap year, so its February has 29 days, and the 29th falls on a Thursday.
		assertEquals(str(R.string.date_list_thu), leap.getDateWeek(29));
		assertEquals(28, at(2023, 2).getMonthTotalDay());
		assertEquals(31, at(2026, 12).getMonthTotalDay());
		assertEquals(str(R.string.date_list_tue), at(2026, 12).getDateWeek(15));
	}

	@Test
	public void steppingCrossesTheYearEndAndTellsTheListener() {
		final int[] told = new int[1];
		CalendarData data = at(2026, 12);
		data.setOnMonthChangeListener(() -> told[0]++);
		data.addMonth(1);
		assertEquals(2027, data.getCurrentYear());
		assertEquals(1, data.getCurrentMonth());
		data.addMonth(-1);
		assertEquals(2026, data.getCurrentYear());
		assertEquals(12, data.getCurrentMonth());
		// The forward step and the backward step each fire the listener once, so the count ends at
		// 2.
		assertEquals(2, told[0]);
	}

	@Test
	public void daysBetweenTwoDates() {
		// getTwoDay takes the later date first and returns the count as a string. The year 2024
		// spans 366 days because it is a leap year.
		assertEquals("1", CalendarUtil.getTwoDay("2024-03-01", "2024-02-29"));
		assertEquals("366", CalendarUtil.getTwoDay("2025-01-01", "2024-01-01"));
		assertEquals("0", CalendarUtil.getTwoDay("2026-03-29", "2026-03-29"));
	}

	@Test
	public void aDayNeverStoredIsAZeroRecordOfThatDate() {
		PedoMeter p = SaveDataBase.getPedometerInfo(YHApplication.getInstance(), 2020, 5, 17);
		assertEquals(2020, p.year);
		assertEquals(5, p.month);
		assertEquals(17, p.day);
		// Adding the five figures checks steps, calories, distance, sleep time and goal together.
		assertEquals(0, p.steps + p.calories + p.distance + p.sleepTime + p.dailyGoal);
	}
}
