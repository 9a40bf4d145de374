/*
 * Drives the splash screen AppStart twice. With nothing stored it must lead to SettingActivity and
 * leave YHApplication.isFirst true. Once the "isFrist" preference holds false, it leads to
 * BaseViewActivity, whose tab host must hold the four screens under their tags and open on home.
 * screenAfterSplash launches the splash, runs pending work with idle(5), then reads the intent the
 * splash started.
 */
package com.solmeLia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.NorneTo.R;
import com.NorneTo.host.AppStart;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.activity.ActivityActivity;
import com.solmeLia.ui.activity.BaseViewActivity;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.ProgressActivity;
import com.solmeLia.ui.activity.SettingActivity;
import com.solmeLia.ui.activity.SleepActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

public class LaunchTest extends AppTestBase {

	private Intent screenAfterSplash() throws Exception {
		Activity splash = AppStart.launch(AppStart.launcherIntent());
		idle(5);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOpensSettingsThenLaterLaunchesOpenTheTabs() throws Exception {
		assertEquals(SettingActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
		assertEquals(true, YHApplication.isFirst);

		// The splash reads false under the "isFrist" key of the "isFrist" preferences, and that is
		// what sends the second launch to the tabs.
		YHApplication.getInstance().getSharedPreferences("isFrist", 0).edit().putBoolean("isFrist", false).commit();
		Intent next = screenAfterSplash();
		assertEquals(BaseViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(false, YHApplication.isFirst);

		// The intent the second splash produced is launched directly, so the tabs checked are the
		// screen that splash would open.
		Activity tabs = AppStart.launch(next);
		ShadowTabHost host = shadowOf((TabHost) tabs.findViewById(R.id.tabhost));
		String[] tags = { "home", "sleep", "activity", "progress" };
		Class<?>[] screens = { HomePageActivity.class, SleepActivity.class, ActivityActivity.class,
				ProgressActivity.class };
		for (int i = 0; i < tags.length; i++) {
			// Each tab's content is an intent, so the check compares the class that intent names
			// with the expected screen.
			assertEquals(screens[i].getName(), shadowOf(host.getSpecByTag(tags[i]))
					.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("home", ((TabHost) tabs.findViewById(R.id.tabhost)).getCurrentTabTag());
	}
}
