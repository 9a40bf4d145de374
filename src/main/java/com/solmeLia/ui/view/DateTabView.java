/*
 * Each button click steps the shared CalendarData, whose listener reacts first, and then the label
 * is redrawn from it.
 */
package com.solmeLia.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorneTo.R;
import com.solmeLia.ui.calendar.CalendarData;

/**
 * The month tab above a day list (type 0): the shown year and month between a back and a
 * forward button that step the CalendarData.
 */
public class DateTabView extends LinearLayout implements View.OnClickListener {
	private final CalendarData mCalendarData;
	private final TextView label;

	public DateTabView(Context context, CalendarData calendarData, int type) {
		super(context);
		mCalendarData = calendarData;
		View.inflate(context, R.layout.year_month_type_item, this);
		label = (TextView) findViewById(R.id.year_and_month_tv);
		findViewById(R.id.reduce_bt).setOnClickListener(this);
		findViewById(R.id.add_bt).setOnClickListener(this);
		showMonth();
	}

	@Override
	public void onClick(View v) {
		// Any click other than add_bt steps back one month.
		mCalendarData.addMonth(v.getId() == R.id.add_bt ? 1 : -1);
		showMonth();
	}

	private void showMonth() {
		// The month is zero-padded, so March shows as 03.
		label.setText(String.format("%d-%02d", mCalendarData.getCurrentYear(),
				mCalendarData.getCurrentMonth()));
	}
}
