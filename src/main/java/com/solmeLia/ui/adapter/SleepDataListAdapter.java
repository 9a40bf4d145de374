/*
 * Lists one row per day of the CalendarData's current month with the day number and weekday,
 * highlighting the row chosen through setPosition. Rows are recycled: a row is inflated only when
 * convertView is null. Its two TextViews are kept in a ViewHolder stored as the view's tag, so
 * later calls skip findViewById. Unlike the step adapter, it reads no stored records.
 */
package com.solmeLia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorneTo.R;
import com.solmeLia.ui.calendar.CalendarData;

public class SleepDataListAdapter extends BaseAdapter {
	protected static final String TAG = "SleepDataListAdapter";
	private Context mContext;
	private CalendarData mCalendarData;
	/**
	 * -1 matches no row, so nothing is highlighted until setPosition is called.
	 */
	private int pressItem = -1;
	private String goal;

	public SleepDataListAdapter(Context context, CalendarData calendar) {
		this.mContext = context;
		this.mCalendarData = calendar;
	}

	public int getCount() {
		return mCalendarData.getMonthTotalDay();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so one is inflated and its views
		// are cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sleep_data_list_cell_view, null);
			TextView dateTv = (TextView) convertView
					.findViewById(R.id.date_textview);
			TextView weekTv = (TextView) convertView
					.findViewById(R.id.week_textview);

			ViewHolder vh = new ViewHolder(dateTv, weekTv);

			// Rows are zero-based, so position 0 shows day 1.
			vh.dateTv.setText(String.valueOf(position + 1));
			vh.weekTv.setText(String.valueOf(mCalendarData
					.getDateWeek(position + 1)));

			convertView.setTag(vh);
		} else {
			// A recycled row still shows an old day, so both texts are rewritten for this
			// position.
			ViewHolder vh = (ViewHolder) convertView.getTag();

			vh.dateTv.setText(String.valueOf(position + 1));
			vh.weekTv.setText(String.valueOf(mCalendarData
					.getDateWeek(position + 1)));
		}

		// Set on every call, so a recycled row that was highlighted for another day loses the
		// highlight.
		if (position == this.pressItem)
			convertView.setBackgroundResource(R.drawable.bg_date_list_selected);
		else {
			convertView
					.setBackgroundResource(R.drawable.bg_date_list_unselected);
		}
		convertView.refreshDrawableState();
		return convertView;
	}

	public void setPosition(int position) {
		this.pressItem = position;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	/**
	 * Holds the row's child views so they are found once per inflated row.
	 */
	class ViewHolder {
		public TextView dateTv;
		public TextView weekTv;
		ImageView goaldate;

		public ViewHolder(TextView dateTv, TextView weekTv) {
			this.dateTv = dateTv;
			this.weekTv = weekTv;
		}

		public TextView getDateTv() {
			return this.dateTv;
		}

		public TextView getWeekTv() {
			return this.weekTv;
		}

		public void setDateTv(TextView dateTv) {
			this.dateTv = dateTv;
		}

		public void setWeekTv(TextView weekTv) {
			this.weekTv = weekTv;
		}

		public ImageView getGoaldate() {
			return this.goaldate;
		}

		public void setGoaldate(ImageView goaldate) {
			this.goaldate = goaldate;
		}
	}
}
