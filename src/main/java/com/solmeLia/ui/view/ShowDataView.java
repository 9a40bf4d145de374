/*
 * Builds five metric cells (steps, active time, calories, distance, sleep) and adds them to a
 * LinearLayout supplied by the caller, not to this view itself. The constructor fills the icon,
 * tag and unit arrays and works out a cell width from the screen width. It then inflates one cell
 * per metric and keeps each cell's value TextView in tvData, along with the unit views used later.
 * Values are written afterwards either by quiryData from a PedoMeter, through setShowData, or by
 * showData from a raw int array. Both paths depend on the views the constructor created. The
 * distance unit switches between the distance_unit string and the R.string.in string according to
 * YHApplication.isEnunit.
 */
package com.solmeLia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorneTo.R;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.calendar.CalendarData;

import java.text.DecimalFormat;

public class ShowDataView extends LinearLayout {
	private Context mContext;
	private PedoMeter mPedoMeter;
	private LinearLayout mDataLayout;
	/**
	 * Chooses the cell width formula in initData; a value matching neither type constant leaves
	 * widthCell at 0.
	 */
	private int viewType;

	// the type of show
	private static final int TYPE_ACTIVITY = 0;
	private static final int TYPE_PROGRESS = 1;

	// the width of every the title Cell
	private int widthCell;

	// the data to show
	private int[] image = new int[6];
	private String[] tag = new String[6];
	private String[] unit = new String[6];
	private String[] showData = new String[6];

	/**
	 * Value view of each cell, filled by initView; quiryData and showData write the numbers only
	 * through these.
	 */
	private TextView[] tvData;

	/**
	 * Tag and unit views of the cells, kept for colouring; tv8 (distance unit) and tv10 (sleep
	 * unit) are rewritten again whenever values are refreshed.
	 */
	TextView tv, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;

	/**
	 * Construction method
	 * 
	 * @param context
	 * @param show_data_layout
	 * @param viewType
	 */
	public ShowDataView(Context context, LinearLayout show_data_layout,
			int viewType) {
		super(context);

		mContext = context;
		this.viewType = viewType;
		mDataLayout = show_data_layout;
		// Placeholder that quiryData replaces with its argument before setShowData reads any
		// field.
		mPedoMeter = new PedoMeter();
		tvData = new TextView[6];

		// initData must run before initView, because initView reads widthCell and the image, tag
		// and unit arrays that initData fills.
		initData();

		initView();
	}

	/**
	 * Initial the data to show in the view
	 */
	private void initData() {
		int layoutWidth = YHApplication.getInstance().getScreenWidth();

		switch (viewType) {
		case TYPE_ACTIVITY:
			// Example for a 1080 px screen: 1080*16/100 is 172 in integer math, 1080-172-4 = 904,
			// 904/6 = 150, minus 4 gives 146 px per cell; the progress type gives 1080/5 = 216.
			widthCell = (layoutWidth - layoutWidth * 16 / 100 - 4) / 6 - 4;
			break;
		case TYPE_PROGRESS:
			widthCell = layoutWidth / 5;
			break;
		}
		// the drawable view to show
		setDrawView();

		// the tag to show
		setTag();

		// the unit to show
		setUnit();
	}

	/*
	 * Initial the ShowDataView
	 */
	private void initView() {
		for (int i = 0; i < 5; i++) {
			// Inflated without a parent, so the root's XML layout params are dropped and the
			// explicit params below fix the width at widthCell.
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.show_data_view, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					widthCell, LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.tag_iv);
			iv.setImageDrawable(getResources().getDrawable(
					image[i]));

			tvData[i] = (TextView) convertView
					.findViewById(R.id.data_textView);
			// Each cell gets its own colour on tag, unit and value; the i == 3 branch also picks
			// the distance unit from isEnunit so the label matches the converted values shown
			// later.
			if (i == 0) {
				tv1 = (TextView) convertView.findViewById(R.id.tag_textView);
				tv1.setText(tag[i]);
				tv2 = (TextView) convertView.findViewById(R.id.unit_textView);
				tv2.setText(unit[i]);
				tv1.setTextColor(Color.rgb(91, 197, 255));
				tv2.setTextColor(Color.rgb(91, 197, 255));
				tvData[i].setTextColor(Color.rgb(91, 197, 255));
			}
			if (i == 1) {
				tv3 = (TextView) convertView.findViewById(R.id.tag_textView);
				tv3.setText(tag[i]);
				tv4 = (TextView) convertView.findViewById(R.id.unit_textView);
				tv4.setText(unit[i]);
				tv3.setTextColor(Color.rgb(158, 215, 56));
				tv4.setTextColor(Color.rgb(158, 215, 56));
				tvData[i].setTextColor(Color.rgb(158, 215, 56));
			}
			if (i == 2) {
				tv5 = (TextView) convertView.findViewById(R.id.tag_textView);
				tv5.setText(tag[i]);
				tv6 = (TextView) convertView.findViewById(R.id.unit_textView);
				tv6.setText(unit[i]);
				tv5.setTextColor(Color.rgb(255, 130, 130));
				tv6.setTextColor(Color.rgb(255, 130, 130));
				tvData[i].setTextColor(Color.rgb(255, 130, 130));
			}
			if (i == 3) {
				tv7 = (TextView) convertView.findViewById(R.id.tag_textView);
				tv7.setText(tag[i]);
				tv8 = (TextView) convertView.findViewById(R.id.unit_textView);
				tv8.setText(unit[i]);
				tv7.setTextColor(Color.rgb(255, 203, 91));
				tv8.setTextColor(Color.rgb(255, 203, 91));
				if (YHApplication.isEnunit) {
					tv8.setText(mContext.getResources().getString(
							R.string.in));
				} else {
					tv8.setText(mContext.getResources().getString(
									R.string.distance_unit));
				}

				tvData[i].setTextColor(Color.rgb(255, 203, 91));
			}
			if (i == 4) {
				tv9 = (TextView) convertView.findViewById(R.id.tag_textView);
				tv9.setText(tag[i]);
				tv10 = (TextView) convertView.findViewById(R.id.unit_textView);
				tv10.setText(unit[i]);
				tv9.setTextColor(Color.rgb(143, 151, 255));
				tv10.setTextColor(Color.rgb(143, 151, 255));
				tvData[i].setTextColor(Color.rgb(143, 151, 255));
				
				tv10.setText(unit[4]);
			}
			// Cells go into the caller's layout, so this view itself holds no children.
			mDataLayout.addView(convertView);

		}
	}
	/**
	 * Set the data to show
	 */
	private void setShowData() {

		// Example: activityTtime 125 gives "2" and "5", padded to "02:05"; padding only adds
		// digits, so 6000 gives "100:00".
		String firstValue = String.valueOf(mPedoMeter.activityTtime / 60);
		String secondValue = String.valueOf(mPedoMeter.activityTtime % 60);
		if (firstValue.length() == 1) {
			firstValue = "0" + firstValue;
		}
		if (secondValue.length() == 1) {
			secondValue = "0" + secondValue;
		}

		showData[0] = String.valueOf(mPedoMeter.steps);
		showData[1] = firstValue + ":" + secondValue;
		DecimalFormat dft = new DecimalFormat("#.#");

		// Divided by 1000 and kept to at most one decimal: 12345 becomes "12.3"; DecimalFormat
		// follows the default locale, so the separator may be a comma, which quiryData turns into
		// a dot before parsing.
		showData[2] = String.valueOf(dft
				.format((float) mPedoMeter.calories / 1000.0));

		Log.e("=====", "showData[3]" + mPedoMeter.fuel+"为什么调用这个");
		DecimalFormat dfttt = new DecimalFormat("#.##");
		// With isEnunit the value over 1000 is multiplied by 0.62 and kept to two decimals, so
		// 5000 gives "3.1" with the R.string.in unit; otherwise it gives "5" with distance_unit.
		// Writing tv8 here requires initView to have run.
		if (YHApplication.isEnunit) {
			showData[3] = String.valueOf(dfttt
					.format((float) mPedoMeter.distance / 1000.0 * 0.62));
			tv8.setText(mContext.getResources().getString(R.string.in));
		} else {
			showData[3] = String.valueOf(dfttt
					.format((float) mPedoMeter.distance / 1000.0));
			tv8.setText(mContext.getResources().getString(R.string.distance_unit));
		}

		// Sleep time uses the same minutes-and-remainder padding as active time, e.g. 480 becomes
		// "08:00".
		firstValue = String.valueOf(mPedoMeter.sleepTime / 60);
		secondValue = String.valueOf(mPedoMeter.sleepTime % 60);
		if (firstValue.length() == 1) {
			firstValue = "0" + firstValue;
		}
		if (secondValue.length() == 1) {
			secondValue = "0" + secondValue;
		}
		showData[4] = firstValue + ":" + secondValue;

		tv10.setText(unit[4]);
	}

	/**
	 * Set the drawableView to show in this view
	 */
	private void setDrawView() {
		image[0] = R.drawable.activity_steps1;
		image[1] = R.drawable.activity_time1;
		image[2] = R.drawable.activity_calories1;
		image[3] = R.drawable.activity_distance1;
		image[4] = R.drawable.slept_icon1;
	}

	/**
	 * Set the tag to show in this view
	 */
	private void setTag() {
		tag[0] = getStr(R.string.progress_steps_tab);
		tag[1] = getStr(R.string.progress_time_tab);
		tag[2] = getStr(R.string.progress_calories_tab);
		tag[3] = getStr(R.string.progress_distance_tab);
		tag[4] = getStr(R.string.progress_slept_tab);
	}

	/**
	 * Set the unit to show in this view
	 */
	private void setUnit() {
		unit[0] = getStr(R.string.steps_unit);
		unit[1] = getStr(R.string.time_unit);
		unit[2] = getStr(R.string.calories_unit);
		unit[3] = getStr(R.string.distance_unit);
		unit[4] = getStr(R.string.time_unit);
	}

	/**
	 * Get the String form value by the id of resources
	 * 
	 * @return the String form of the idRes
	 */
	private String getStr(int idRes) {
		return getResources().getString(idRes);
	}

	// shows the pedometer data, abbreviating long step counts with "k"
	public void quiryData(CalendarData mCalendarData, int flag,
			PedoMeter pedometer) {
		mPedoMeter = pedometer;
		// setShowData must run first, because the loop below reads the strings it stores in
		// showData.
		setShowData();
		for (int i = 0; i < 5; i++) {
			tvData[i].setText(showData[i]);
			if (i == 0) {
				// A steps value longer than four characters is shown as whole thousands,
				// truncated: "12345" becomes "12k", while "9999" stays as it is.
				int data = Integer.parseInt(showData[i].trim());
				if (showData[i].trim().length() > 4) {
					tvData[i].setText(data / 1000 + "k");
				}
			}

			// calories and distance are decimal values
			if (i == 2) {
				// A locale comma is turned into a dot before parsing, and the value is truncated
				// to int. The length test counts the separator and decimals too. The value is
				// already in thousands (kcal, km), so a long one is shown as its whole part.
				int data = (int) Double.parseDouble(showData[i].trim().replace(",", "."));
				if (showData[i].trim().length() > 4) {
					tvData[i].setText(String.valueOf(data));
				}
			}

			// Same rule as calories: "12.35" has five characters and is shown as "12", while
			// "1.35" stays as it is.
			if (i == 3) {
				int data = (int) Double.parseDouble(showData[i].trim().replace(",", "."));
				if (showData[i].trim().length() > 4) {
					tvData[i].setText(String.valueOf(data));
				}
			}

		}
	}

	// shows active time, steps, calories, distance and sleep time from the given array
	public void showData(int[] dataArray) {
		// Reads dataArray[0] as active time, [1] steps, [2] calories, [4] distance and [5] sleep,
		// so a non-empty array needs at least six entries; an empty array leaves every cell
		// unchanged.
		if (dataArray.length != 0) {
			String firstValue;
			String secondValue;
			DecimalFormat dft = new DecimalFormat("#.##");
			firstValue = String.valueOf(dataArray[0] / 60);
			secondValue = String.valueOf(dataArray[0] % 60);
			if (firstValue.length() == 1) {
				firstValue = "0" + firstValue;
			}
			if (secondValue.length() == 1) {
				secondValue = "0" + secondValue;
			}
			// Active time uses the same padded format as setShowData, e.g. 65 becomes "01:05".
			tvData[1].setText(firstValue + ":" + secondValue);
			
			tvData[0].setText(String.valueOf(dataArray[1]).trim());
			// Steps longer than four digits are shown as truncated thousands, e.g. 23456 becomes
			// "23k".
			if(String.valueOf(dataArray[1]).trim().length()>4){
				
				StringBuffer bufferIn = new StringBuffer();
				bufferIn.append(dataArray[1]/1000).append("k");
				String getIn = bufferIn.toString();
				if (getIn.contains(",")) {
					getIn = getIn.replace(",", ".");
				}
				tvData[0].setText(getIn);
			}
			
			// Calories are kept to one decimal with a comma turned into a dot, e.g. 12345 becomes
			// "12.3"; unlike quiryData, long values are not shortened here.
			DecimalFormat df = new DecimalFormat("#.#");
			String showCal = String.valueOf(df.format(
					(float)dataArray[2] / 1000.0));
			if(showCal.contains(",")){
				showCal = showCal.replace(",", ".");
			}
			
			tvData[2].setText(showCal);

			// The metric value and unit are written first, and the isEnunit branch below
			// overwrites both: 5000 shows "5", or "3.1" in that mode.
			String distance = String.valueOf(dft.format(
					(float)dataArray[4] / 1000.0));
			if(distance.contains(",")){
				distance = distance.replace(",", ".");
			}
			tvData[3].setText(distance);
			tv8.setText(unit[3]);
			
			if (YHApplication.isEnunit) {
				String distanceIn = String.valueOf(dft.format(
						(float)dataArray[4] / 1000.0 * 0.62));
				if (distanceIn.contains(",")) {
					distanceIn = distanceIn.replace(",", ".");
				}
				tvData[3].setText(distanceIn);
				tv8.setText(mContext.getResources().getString(R.string.in));
			}
			
			// Sleep time from dataArray[5] is formatted the same way as active time.
			firstValue = String.valueOf(dataArray[5] / 60);
			secondValue = String.valueOf(dataArray[5] % 60);
			if (firstValue.length() == 1) {
				firstValue = "0" + firstValue;
			}
			if (secondValue.length() == 1) {
				secondValue = "0" + secondValue;
			}
			tvData[4].setText(firstValue + ":" + secondValue);
		}
	}

}
