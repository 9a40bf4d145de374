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
	 * Index 2 is the day of the month, used below to preselect today's row. It is read once, when
	 * the activity is created.
	 */
	private int[] nowDate = CalendarUtil.splitNowTime(CalendarUtil.getNowTime("yyyy-MM-dd"));
	private CharSleepView mChar;
	protected TextView ringText;
	protected TextView ringText2;
	private CharSleepView charView;
	private int dayGoald;
	double daygoal = 0.0D;
	int goodSleep = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_page);
		initView();
	}

	private void initView() {
		this.mPedometer = new PedoMeter();
		this.apPedometer = new PedoMeter();

		this.mChar = new CharSleepView(this);
		this.sleeplCharLayout = ((LinearLayout) findViewById(R.id.sleep_char_layout));
		this.sleeplRoundLayout = ((RelativeLayout) findViewById(R.id.sleep_round_layout));
		this.sleepDataLayout = ((LinearLayout) findViewById(R.id.sleep_data_layout));
		this.sleepYearAndMonth = ((LinearLayout) findViewById(R.id.year_month_tab));
		this.ringText = ((TextView) findViewById(R.id.sleep_accom_text));
		this.ringText2 = ((TextView) findViewById(R.id.sleep_accom_text2));
		this.mCalendarData = new CalendarData();
		this.sleepYearAndMonth.addView(new DateTabView(this, this.mCalendarData, 0));
		// Must run after sleeplRoundLayout is looked up, since it adds an empty ring (0 of 0) that
		// shows until a day is tapped.
		getDefautData();
		this.mCalendarData.setOnMonthChangeListener(this);
		this.mListView = ((ListView) findViewById(R.id.data_list));
		this.mAdapter = new SleepDataListAdapter(this, this.mCalendarData);
		// Rows are zero-based, so day d of the month is row d - 1.
		this.mAdapter.setPosition(this.nowDate[2] - 1);
		this.mListView.setAdapter(this.mAdapter);
		this.mAdapter.notifyDataSetChanged();
		onClickItem();
	}

	public void onClickItem() {
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v("SleepActivity", "position:" + position);
				SleepActivity.this.mAdapter.setPosition(position);
				SleepActivity.this.mAdapter.notifyDataSetChanged();
				// The row position is zero-based, so position + 1 is the day of the month that is
				// looked up.
				SleepActivity.this.mPedometer = SaveDataBase.getPedometerInfo(SleepActivity.this,
						Integer.valueOf(SleepActivity.this.mCalendarData.getCurrentYear()),
						Integer.valueOf(SleepActivity.this.mCalendarData.getCurrentMonth()), position + 1);
				Log.v("src", SleepActivity.this.mPedometer.month + "mPedometer.month");
				// Percentage of good sleep, truncated to an int below: 300 good of 480 minutes
				// gives 62.5, shown as 62. The check avoids dividing by a zero sleepTime.
				if (SleepActivity.this.mPedometer.sleepTime != 0) {
					SleepActivity.this.daygoal = ((double) SleepActivity.this.mPedometer.goodSleepTime / SleepActivity.this.mPedometer.sleepTime * 100.0D);
				}
				System.out.println("mPedometer.sleepTime" + SleepActivity.this.mPedometer.sleepTime + "mPedometer.goodSleepTime" + SleepActivity.this.mPedometer.goodSleepTime);
				// No good sleep always means 0 percent, whatever the ratio step left in daygoal.
				if (SleepActivity.this.mPedometer.goodSleepTime == 0) {
					SleepActivity.this.daygoal = 0.0D;
				}
				Log.v("tag", "dayGoald  =   " + SleepActivity.this.dayGoald);
				SleepActivity.this.dayGoald = ((int) SleepActivity.this.daygoal);
				Log.v("src", SleepActivity.this.mPedometer.sleepTime + "sleepTime");
				Log.v("src", SleepActivity.this.mPedometer.distance + "mPedometer");
				Log.v("src", SleepActivity.this.mPedometer.calories + "calories");
				Log.v("src", "dayGoald  =   " + SleepActivity.this.dayGoald);
				SleepActivity.this.setSleepTime();

				// Drop the previous ring before adding a new one, so the layout holds only one.
				SleepActivity.this.sleeplRoundLayout.removeView(SleepActivity.this.mRoundView);
				SleepActivity.this.sleeplRoundLayout.removeView(view);
				SleepActivity.this.mRoundView = new SleepRoundGoalView(SleepActivity.this, null, SleepActivity.this.sleeplRoundLayout, SleepActivity.this.dayGoald, SleepActivity.this.mPedometer.goodSleepTime, SleepActivity.this.mPedometer.sleepTime);

				SleepActivity.this.sleeplRoundLayout.addView(SleepActivity.this.mRoundView);
			}
		});
	}

	public void getDefautData() {
		this.mRoundView = new SleepRoundGoalView(this, null, this.sleeplRoundLayout, 0, 0.0D, 0.0D);
		this.sleeplRoundLayout.addView(this.mRoundView);
	}

	/**
	 * A new adapter takes the new month's day count. Its selection starts at -1, so no row is
	 * highlighted.
	 */
	public void onMonthchange() {
		this.mAdapter = new SleepDataListAdapter(this, this.mCalendarData);
		this.mListView.setAdapter(this.mAdapter);
		this.mAdapter.notifyDataSetChanged();
	}

	private void setSleepTime() {
		// Values are minutes shown as hours with at most one decimal: 450 gives 7.5h and 0 gives
		// 0h.
		DecimalFormat df = new DecimalFormat("#.#");

		String goodT = df.format(this.mPedometer.goodSleepTime / 60.0D) + "h";
		// Locales with a comma decimal separator would print 7,5, so the comma is swapped to keep
		// the text on a dot.
		if (goodT.contains(",")) {
			goodT = goodT.replace(",", ".");
		}
		this.ringText.setText(goodT);

		System.out.println(this.mPedometer.goodSleepTime + "good");
		String sleepT = df.format(this.mPedometer.sleepTime / 60.0D) + "h";
		if (sleepT.contains(",")) {
			sleepT = sleepT.replace(",", ".");
		}
		this.ringText2.setText(sleepT);

		System.out.println(this.mPedometer.sleepTime + "sleep");
	}
}
