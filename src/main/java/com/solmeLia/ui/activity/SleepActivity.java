/*
 * Shows one month of days in a list and, when a day is tapped, loads that day's stored pedometer
 * record and redraws a ring view with the share of good sleep, plus two labels in hours. initView
 * builds the page. A DateTabView and the list adapter share one CalendarData, and when its month
 * changes it calls back onMonthchange, which swaps in a fresh adapter. The click handler keeps the
 * loaded record in mPedometer, and setSleepTime reads it from there, so the record must be loaded
 * before the labels are set.
 */
package com.solmeLia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NorneTo.R;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.ui.adapter.SleepDataListAdapter;
import com.solmeLia.ui.calendar.CalendarData;
import com.solmeLia.ui.calendar.CalendarUtil;
import com.solmeLia.ui.view.CharSleepView;
import com.solmeLia.ui.view.DateTabView;
import com.solmeLia.ui.view.RoundView;
import com.solmeLia.ui.view.SleepRoundGoalView;

import java.text.DecimalFormat;

public class SleepActivity extends Activity implements CalendarData.OnMonthChangeListener {
	protected static final String TAG = "SleepActivity";
	private LinearLayout sleeplCharLayout;
	private RelativeLayout sleeplRoundLayout;
	private LinearLayout sleepDataLayout;
	private LinearLayout sleepYearAndMonth;
	private ListView mListView;
	private SleepDataListAdapter mAdapter;
	private CalendarData mCalendarData;
	private PedoMeter mPedometer;
	private PedoMeter apPedometer;
	private RoundView mRoundView;
	/**
	 * Today's date split into numbers; the third element is the day of month, used to preselect
	 * today's row.
	 */
	private int[] nowDate = CalendarUtil.splitNowTime(CalendarUtil.getNowTime("yyyy-MM-dd"));
	private CharSleepView mChar;
	protected TextView ringText;
	protected TextView ringText2;
	private CharSleepView charView;
	private int dayGoald;
	/**
	 * Good sleep as a percentage of total sleep for the tapped day; dayGoald holds the same value
	 * truncated to an int.
	 */
	double daygoal = 0.0;
	int goodSleep = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_page);
		initView();
	}

	private void initView() {
		mPedometer = new PedoMeter();
		apPedometer = new PedoMeter();

		mChar = new CharSleepView(this);
		sleeplCharLayout = (LinearLayout) findViewById(R.id.sleep_char_layout);
		sleeplRoundLayout = (RelativeLayout) findViewById(R.id.sleep_round_layout);
		sleepDataLayout = (LinearLayout) findViewById(R.id.sleep_data_layout);
		sleepYearAndMonth = (LinearLayout) findViewById(R.id.year_month_tab);
		ringText = (TextView) findViewById(R.id.sleep_accom_text);
		ringText2 = (TextView) findViewById(R.id.sleep_accom_text2);
		mCalendarData = new CalendarData();
		// The tab view receives the same CalendarData, so month steps made there change what the
		// adapter counts and shows.
		sleepYearAndMonth.addView(new DateTabView(this, mCalendarData, 0));
		// Must run after sleeplRoundLayout is looked up, because it adds the placeholder ring to
		// that layout.
		getDefautData();
		mCalendarData.setOnMonthChangeListener(this);
		mListView = (ListView) findViewById(R.id.data_list);
		mAdapter = new SleepDataListAdapter(this, mCalendarData);
		// Rows are zero-based while days start at 1, so day 15 highlights row 14.
		mAdapter.setPosition(nowDate[2] - 1);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		onClickItem();
	}

	public void onClickItem() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v("SleepActivity", "position:" + position);
				mAdapter.setPosition(position);
				mAdapter.notifyDataSetChanged();
				mPedometer = SaveDataBase.getPedometerInfo(SleepActivity.this,
						mCalendarData.getCurrentYear(),
						mCalendarData.getCurrentMonth(), position + 1);
				Log.v("src", mPedometer.month + "mPedometer.month");
				// Guards the division when no sleep is stored; the (double) cast keeps the
				// fraction, so 90 good of 360 total gives 25.0.
				if (mPedometer.sleepTime != 0) {
					daygoal = (double) mPedometer.goodSleepTime / mPedometer.sleepTime * 100.0;
				}
				System.out.println("mPedometer.sleepTime" + mPedometer.sleepTime + "mPedometer.goodSleepTime" + mPedometer.goodSleepTime);
				// No good sleep forces 0, including when sleepTime was also 0 and the branch above
				// was skipped.
				if (mPedometer.goodSleepTime == 0) {
					daygoal = 0.0;
				}
				Log.v("tag", "dayGoald  =   " + dayGoald);
				// Truncates toward zero, so 33.3 becomes 33 before it reaches the ring.
				dayGoald = (int) daygoal;
				Log.v("src", mPedometer.sleepTime + "sleepTime");
				Log.v("src", mPedometer.distance + "mPedometer");
				Log.v("src", mPedometer.calories + "calories");
				Log.v("src", "dayGoald  =   " + dayGoald);
				setSleepTime();

				// Drops the previous ring before a new one is built from this day's values, so
				// only one ring is shown.
				sleeplRoundLayout.removeView(mRoundView);
				sleeplRoundLayout.removeView(view);
				mRoundView = new SleepRoundGoalView(SleepActivity.this, null, sleeplRoundLayout, dayGoald, mPedometer.goodSleepTime, mPedometer.sleepTime);

				sleeplRoundLayout.addView(mRoundView);
			}
		});
	}

	public void getDefautData() {
		// Zero-valued ring shown until a day is tapped.
		mRoundView = new SleepRoundGoalView(this, null, sleeplRoundLayout, 0, 0.0, 0.0);
		sleeplRoundLayout.addView(mRoundView);
	}

	public void onMonthchange() {
		// A new adapter starts with no row highlighted (pressItem -1), and getCount reflects the
		// new month's length.
		mAdapter = new SleepDataListAdapter(this, mCalendarData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void setSleepTime() {
		// At most one decimal, and a trailing zero is dropped: 90 becomes "1.5" and 480 becomes
		// "8".
		DecimalFormat df = new DecimalFormat("#.#");

		String goodT = df.format(mPedometer.goodSleepTime / 60.0) + "h";
		// In locales whose decimal separator is a comma the formatter writes "1,5", so it is
		// normalised to "1.5".
		if (goodT.contains(",")) {
			goodT = goodT.replace(",", ".");
		}
		ringText.setText(goodT);

		System.out.println(mPedometer.goodSleepTime + "good");
		String sleepT = df.format(mPedometer.sleepTime / 60.0) + "h";
		if (sleepT.contains(",")) {
			sleepT = sleepT.replace(",", ".");
		}
		ringText2.setText(sleepT);

		System.out.println(mPedometer.sleepTime + "sleep");
	}
}
