/*
 * Main screen: an ActivityGroup whose TabHost runs four activities (home, sleep, activity,
 * progress) as tab contents. Each tab is built from an Intent and a YHTabItemView indicator. The
 * tab host must be set up with the group's local activity manager before any tab is added, and tab
 * order follows the order of the addTabSpec calls. exitProgrames brings the launcher to the front
 * and then ends the whole process.
 */
package com.solmeLia.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TabHost;

import com.NorneTo.R;
import com.solmeLia.ui.view.YHTabItemView;

public class BaseViewActivity extends ActivityGroup implements
		TabHost.OnTabChangeListener {

	private static final String TAG = "BaseViewActivity";
	private static final String TAB_HOME = "home";
	private static final String TAB_ACTIVITY = "activity";
	private static final String TAB_SLEEP = "sleep";
	private static final String TAB_PROGRESS = "progress";
	private static final String TAB_ALARM = "alarm";

	private TabHost mTabHost;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tab_base);
		initTab();
	}

	/**
	 * initialize the tab view
	 */
	private void initTab() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need the local activity manager passed here; adding such
		// a tab before this call makes TabHost throw.
		mTabHost.setup(this.getLocalActivityManager());
		addTabSpec(TAB_HOME, HomePageActivity.class,
				R.drawable.bar_home_selected, R.string.base_home);
		addTabSpec(TAB_SLEEP, SleepActivity.class,
				R.drawable.bar_sleep_selected, R.string.base_sleep);
		addTabSpec(TAB_ACTIVITY, ActivityActivity.class,
				R.drawable.bar_activity_selected, R.string.base_activity);
		addTabSpec(TAB_PROGRESS, ProgressActivity.class,
				R.drawable.bar_progress_selected, R.string.base_progress);
		// Index 0 is the first tab added, the home tab.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * add a tab with its icon and label indicator
	 */
	private void addTabSpec(String tag, Class<?> activityClass,
			int indicatorIconResId, int indicatorLabelResId) {
		// The tag given here is the id that onTabChanged later receives for this tab.
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		// The intent is launched by the local activity manager inside this group, so the tab's
		// activity lives in the group rather than as a separate screen.
		tabSpec.setContent(new Intent(BaseViewActivity.this, activityClass));
		YHTabItemView indicator = new YHTabItemView(
				BaseViewActivity.this, indicatorIconResId, indicatorLabelResId);
		// The custom view shows the given icon and label resources as the tab's button.
		tabSpec.setIndicator(indicator);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	public void exitProgrames() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Home is started first so the launcher is already in front when the process is killed on
		// the next line.
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
