/*
 * onCreate builds the date tab and the data view, then registers the activity with the
 * CalendarData, so each month step from the tab recounts. onResume also recounts, so records saved
 * while the screen was away show up. Each count reads every day of the month from SaveDataBase,
 * one query per day.
 */
package com.solmeLia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.NorneTo.R;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.ui.calendar.CalendarData;
import com.solmeLia.ui.view.DateTabView;
import com.solmeLia.ui.view.ShowDataView;

/**
 * The progress tab: the totals of the stored days of the month picked in the date tab.
 */
public class ProgressActivity extends Activity implements CalendarData.OnMonthChangeListener {
	private static final int TYPE_PROGRESS = 1;
	private CalendarData mCalendarData;
	private ShowDataView mShowDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_page);
		mCalendarData = new CalendarData();
		((LinearLayout) findViewById(R.id.progress_date_layout))
				.addView(new DateTabView(this, mCalendarData, 0));
		mCalendarData.setOnMonthChangeListener(this);
		mShowDataView = new ShowDataView(this,
				(LinearLayout) findViewById(R.id.show_progress_data_layout), TYPE_PROGRESS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onMonthchange();
	}

	/** Adds up the month's days: active minutes, steps, calories, -, distance, sleep minutes. */
	@Override
	public void onMonthchange() {
		int[] totals = new int[6];
		// The bound follows the shown month, from 28 to 31 days.
		for (int day = 1; day <= mCalendarData.getMonthTotalDay(); day++) {
			// Days with no stored row come back as zeros, so they add nothing.
			PedoMeter p = SaveDataBase.getPedometerInfo(this, mCalendarData.getCurrentYear(),
					mCalendarData.getCurrentMonth(), day);
			totals[0] += p.activityTtime;
			totals[1] += p.steps;
			totals[2] += p.calories;
			totals[4] += p.distance;
			totals[5] += p.sleepTime;
		}
		mShowDataView.showData(totals);
	}
}
