/*
 * Shows one day's pedometer summary (active time, steps, calories, distance and goal) for a day
 * picked from a month list. A DateTabView and a DataListAdapter share one CalendarData. When the
 * month changes, onMonthchange rebuilds the adapter; tapping a row loads the record for that year,
 * month and day through SaveDataBase and passes it to setData. The tapped year, month and day are
 * kept in public fields so that onResume can reload the same record. Before any tap those fields
 * are still 0, so the first onResume asks for year 0, month 0, day 0.
 */
package com.solmeLia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.NorneTo.R;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.adapter.DataListAdapter;
import com.solmeLia.ui.calendar.CalendarData;
import com.solmeLia.ui.view.DateTabView;

import java.text.DecimalFormat;

public class ActivityActivity extends Activity implements CalendarData.OnMonthChangeListener {

	private static final String TAG = "ActivityActivity";
	private TextView fuel;
	private TextView steps;
	private TextView distance;
	private TextView caloris;
	private TextView time;
	private TextView goal;
	private TextView sleep;

	private CalendarData mCalendarData;
	private ListView mListView;

	private LinearLayout activityYearAndMonth;
	private LinearLayout sleepViewLayout;
	private LinearLayout activityDataLayout;
	private LinearLayout activityComLayout;

	/**
	 * Record currently on screen. It is replaced on every tap and every resume, and setData leaves
	 * the views untouched while it is null.
	 */
	private PedoMeter mPedoMeter; // the data

	private TextView disunit;

	private DataListAdapter mAdapter;
	/**
	 * Last tapped day, counted from 1. Together with CurrentYear and CurrentMonth it is the key
	 * that onResume reloads.
	 */
	public int day;
	public int CurrentYear;
	public int CurrentMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		initView();
	}

	/**
	 * init views
	 */
	private void initView() {
		mPedoMeter = new PedoMeter();
		activityComLayout = (LinearLayout) findViewById(R.id.activity_com_data_layout);
		activityYearAndMonth = (LinearLayout) findViewById(R.id.year_month_tab);
		mCalendarData = new CalendarData();
		// The tab view gets the same CalendarData as the list adapter, so moving between months in
		// the tab changes what the adapter reads.
		activityYearAndMonth
				.addView(new DateTabView(ActivityActivity.this, mCalendarData,
						0));
		mCalendarData.setOnMonthChangeListener(this);
		mListView = (ListView) findViewById(R.id.data_list);
		mAdapter = new DataListAdapter(ActivityActivity.this, mCalendarData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		onClickItem();

		goal = (TextView) findViewById(R.id.goal_textView);
		steps = (TextView) findViewById(R.id.steps_textView);
		distance = (TextView) findViewById(R.id.distance_textView);
		caloris = (TextView) findViewById(R.id.calori_textView);
		time = (TextView) findViewById(R.id.time_textView);

		disunit = (TextView) findViewById(R.id.textView6);
	}

	/**
	 * day list click event
	 */
	public void onClickItem() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is given the tapped position before the list is redrawn.
				mAdapter.setPosition(position);
				mAdapter.notifyDataSetChanged();
				// List positions start at 0 while days start at 1, so the first row (position 0)
				// asks for day 1.
				mPedoMeter = SaveDataBase.getPedometerInfo(
						ActivityActivity.this, mCalendarData.getCurrentYear(),
						mCalendarData.getCurrentMonth(), position + 1);
				setData();
				// Stored after the lookup so that onResume can repeat it for the same day.
				CurrentYear = mCalendarData.getCurrentYear();
				CurrentMonth = mCalendarData.getCurrentMonth();
				day = position + 1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onMonthchange() {
		// rebuild the day list after the month changed
		mAdapter = new DataListAdapter(ActivityActivity.this, mCalendarData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPedoMeter = SaveDataBase.getPedometerInfo(ActivityActivity.this,
				CurrentYear, CurrentMonth, day);
		setData();
	}

	/**
	 * show time, steps, calories, distance and goal of the selected day
	 */
	private void setData() {
		if (mPedoMeter != null) {

			// Splits activityTtime by 60 and pads each part to two digits. For example, 75 gives
			// "01" and "15", shown as "01:15"; a value of 6000 or more gives three hour digits.
			String h = String.valueOf(mPedoMeter.activityTtime / 60);
			String m = String.valueOf(mPedoMeter.activityTtime % 60);
			System.out.println(mPedoMeter.activityTtime + "mPedoMeter.activityTtime");
			if (h.length() == 1) {
				h = "0" + h;
			}
			if (m.length() == 1) {
				m = "0" + m;
			}
			time.setText(h + ":" + m);

			steps.setText(String.valueOf(mPedoMeter.steps));
			// Calories are divided by 1000 and kept to one decimal: 123456 becomes 123.456 and
			// prints as "123.5".
			DecimalFormat decimalFormat = new DecimalFormat("#.#");
			String caloriAdapted = String.valueOf(decimalFormat
					.format((float) (mPedoMeter.calories) / 1000.0));
			// DecimalFormat follows the default locale, which may use a comma as the decimal
			// separator. Swapping it for a dot makes the text look the same in every locale.
			if (caloriAdapted.contains(",")) {
				caloriAdapted = caloriAdapted.replace(",", ".");
			}
			caloris.setText(caloriAdapted);
			Log.e("=====", "showData[3]   " + mPedoMeter.fuel);
			DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
			// With isEnunit set (LoadingActivity sets it true on each launch), distance is divided
			// by 1000, multiplied by 0.62 and kept to two decimals. For example, 5000 gives 3.1,
			// and the label shows the R.string.in text.
			if (YHApplication.isEnunit) {
				String disAdapted = String.valueOf(decimalFormat2
						.format((float) (mPedoMeter.distance) / 1000.0 * 0.62));
				if (disAdapted.contains(",")) {
					disAdapted = disAdapted.replace(",", ".");
				}
				distance.setText(disAdapted);
				disunit.setText(getResources().getString(R.string.in));
			} else {

				// Without the unit flag, the same division by 1000 is used without the factor:
				// 1234 shows as "1.23".
				String disAdapted = String.valueOf(decimalFormat2
						.format((float) (mPedoMeter.distance) / 1000.0));
				if (disAdapted.contains(",")) {
					disAdapted = disAdapted.replace(",", ".");
				}
				distance.setText(disAdapted);
				disunit.setText(YHApplication.getInstance().getResources().getString(R.string.distance_unit));
			}
			// Any dailyGoal above 1000 is replaced by 100 before display, and the change is
			// written into the record object on screen.
			if (mPedoMeter.dailyGoal > 1000) {
				mPedoMeter.dailyGoal = 100;
			}
			goal.setText(String.valueOf(mPedoMeter.dailyGoal));
			System.out.println(mPedoMeter.dailyGoal + "mPedoMeter.dilyGoal");
		}
	}
}
