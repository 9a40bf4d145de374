/*
 * A Calendar pinned to the first day of the shown month. The getters read the year, month and day
 * count from it, and addMonth moves it and notifies the single listener.
 */
package com.solmeLia.ui.calendar;

import com.NorneTo.R;
import com.solmeLia.lib.tools.YHApplication;

import java.util.Calendar;

/**
 * The month a day list shows, starting at the current one.
 */
public class CalendarData {
	private static final int[] WEEK_DAYS = { R.string.date_list_sun, R.string.date_list_mon,
			R.string.date_list_tue, R.string.date_list_wed, R.string.date_list_thu,
			R.string.date_list_fri, R.string.date_list_sat };

	public interface OnMonthChangeListener {
		void onMonthchange();
	}

	private final Calendar month = Calendar.getInstance();
	private OnMonthChangeListener mListener;

	public CalendarData() {
		// Keeping day 1 means stepping months never clamps the day, as a day 31 would be clamped
		// in shorter months.
		month.set(Calendar.DAY_OF_MONTH, 1);
	}

	public int getCurrentYear() {
		return month.get(Calendar.YEAR);
	}

	/** 1 for January. */
	public int getCurrentMonth() {
		return month.get(Calendar.MONTH) + 1;
	}

	public int getMonthTotalDay() {
		return month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The name of the weekday of that day of the shown month. */
	public String getDateWeek(int dayOfMonth) {
		// A clone, so setting the day leaves the shown month at day 1.
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus one indexes WEEK_DAYS.
		return YHApplication.getInstance().getString(WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	public void setOnMonthChangeListener(OnMonthChangeListener listener) {
		mListener = listener;
	}

	/** Steps the shown month by the given number of months and tells the listener. */
	public void addMonth(int months) {
		// Calendar carries the year over: December plus one month is January of the next year.
		month.add(Calendar.MONTH, months);
		if (mListener != null) {
			mListener.onMonthchange();
		}
	}
}
