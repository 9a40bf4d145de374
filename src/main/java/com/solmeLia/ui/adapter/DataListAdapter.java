/*
 * Lists one row per day of the CalendarData's current month, showing the day number and the
 * weekday. The row set through setPosition gets the selected background, and days whose stored
 * record has dailyGoal of 100 or more show a goal icon. Every getView call inflates a new row and
 * reads that day's record from SaveDataBase, so each displayed row costs one lookup.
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
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.ui.calendar.CalendarData;

public class DataListAdapter extends BaseAdapter
{

	protected static final String TAG = "DataListAdapter";

	private Context mContext;

	private CalendarData mCalendarData;
	
	/**
	 * -1 matches no position, since rows start at 0, so no row is highlighted until setPosition is
	 * called.
	 */
	private int pressItem = -1;
	
	private String goal;

	public DataListAdapter(Context context, CalendarData calendar)
	{
		mContext = context;
		mCalendarData = calendar;
	}

	@Override
	public int getCount()
	{
		return mCalendarData.getMonthTotalDay();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// convertView is ignored, so no state from a previously shown row can carry over into this
		// one.
		View view =  LayoutInflater.from(mContext).inflate(R.layout.data_list_cell_view, null);//获取行容器布局

		TextView dateTv = (TextView)view.findViewById(R.id.date_textview);
		TextView weekTv = (TextView)view.findViewById(R.id.week_textview);
		ImageView goaldate=(ImageView) view.findViewById(R.id.goaldate);//每日达成目标图标

		dateTv.setText(String.valueOf(position + 1 ));
		weekTv.setText(String.valueOf(mCalendarData.getDateWeek(position + 1)));
		PedoMeter pedoMeter=SaveDataBase.getPedometerInfo(mContext, mCalendarData.getCurrentYear(), mCalendarData.getCurrentMonth(),position+1);
		
		// The icon is only ever made visible here; because the row is freshly inflated, an earlier
		// day's icon cannot leak into it.
		if(pedoMeter.dailyGoal>=100){
			goaldate.setVisibility(ImageView.VISIBLE);
		}
		// Exactly one row, or none, gets the selected background.
		if(position ==pressItem){
			view.setBackgroundResource(R.drawable.bg_date_list_selected);
		}else{
			view.setBackgroundResource(R.drawable.bg_date_list_unselected);
		}
		view.refreshDrawableState();

		return view;
	}
	
	/**
	 * Takes effect on the next redraw, so callers follow it with notifyDataSetChanged.
	 */
	public void setPosition(int position)
	{
		pressItem = position;
	}
 
	public void setGoal(String goal){
		this.goal=goal;
	}

}
