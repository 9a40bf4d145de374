/*
 * Fills the database or preferences with known figures, opens each screen and reads back what it
 * shows. Covered are home, the activity, sleep and progress tabs, the goal and basic settings, the
 * first-run form and the sample data. store writes one day of the current month through
 * SaveDataBase, and now, year and month fix that month once per test object, so lists and rows
 * agree. compliance reads RoundView's private compliance field by reflection, and ViewsTest uses
 * it too.
 */
package com.solmeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.NorneTo.R;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.DBUserHelper;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.activity.ActivityActivity;
import com.solmeLia.ui.activity.BaseViewActivity;
import com.solmeLia.ui.activity.FristSettingActivity;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.LoadingActivity;
import com.solmeLia.ui.activity.ProgressActivity;
import com.solmeLia.ui.activity.SettingActivity;
import com.solmeLia.ui.activity.SleepActivity;
import com.solmeLia.ui.view.RoundView;
import com.solmeLia.ui.view.ShowDataView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** The screens that show and keep the stored data. */
public class ScreensTest extends AppTestBase {
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR);
	/**
	 * Calendar months are zero-based, hence the + 1.
	 */
	private final int month = now.get(Calendar.MONTH) + 1;

	private void store(int day, int steps, int calories, int distance, int active, int sleep, int goodSleep,
			int goal) {
		PedoMeter p = new PedoMeter();
		p.year = year;
		p.month = month;
		p.day = day;
		p.steps = steps;
		p.calories = calories;
		p.distance = distance;
		p.activityTtime = active;
		p.sleepTime = sleep;
		p.goodSleepTime = goodSleep;
		p.dailyGoal = goal;
		SaveDataBase.savePedometerInfo(YHApplication.getInstance(), p);
	}

	static int compliance(View ring) throws Exception {
		java.lang.reflect.Field f = RoundView.class.getDeclaredField("compliance");
		// The field is private, so setAccessible must come before reading it.
		f.setAccessible(true);
		return f.getInt(ring);
	}

	@Test
	public void homeShowsTodaysFiguresInMilesAndTheLastSync() {
		YHApplication.getInstance().getSharedPreferences("home", 0).edit().putInt("step", 4321)
				.putInt("calorie", 12340).putInt("distance", 5000).putInt("time", 75).putInt("dailyGoal", 43)
				.commit();
		YHApplication.getInstance().getSharedPreferences("time", 0).edit().putString("synctime", "2026.12.1").commit();
		YHApplication.isEnunit = true;
		HomePageActivity page = launch(HomePageActivity.class);
		View home = page.getWindow().getDecorView();
		assertEquals("4321", text(home, R.id.textView2));
		// Stored calories of 12340 show as 12.3. With isEnunit on, a distance of 5000 shows as
		// 3.1, and time 75 shows as 01:15 in hours and minutes.
		assertEquals("12.3", text(home, R.id.textView4));
		assertEquals("3.1", text(home, R.id.textView6));
		assertEquals(str(R.string.in), text(home, R.id.textView7));
		assertEquals("01:15", text(home, R.id.textView8));
		assertEquals("43", text(home, R.id.textView1));
		assertEquals("2026.12.1", text(home, R.id.synctime));

		// With no user row stored, saveBasicdata falls back to sex "1".
		page.saveBasicdata(); // no user stored yet
		assertEquals("1", YHApplication.myUser.sex);
	}

	@Test
	public void activityTabMarksGoalDaysShowsATappedDayAndStepsMonths() {
		// Day 3 meets its goal of 100 and day 4 misses its goal of 20. Rows are zero-based, day n
		// at index n − 1, so only index 2 shows the goal mark.
		store(3, 12345, 456789, 8000, 125, 0, 0, 100);
		store(4, 2000, 0, 0, 0, 0, 0, 20);
		ActivityActivity activity = launch(ActivityActivity.class);
		View root = activity.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.data_list);
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), list.getCount());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.goaldate).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.goaldate).getVisibility());

		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals("12345", text(root, R.id.steps_textView));
		// Calories of 456789 show as 456.8, and distance 8000 shows as 8. Active time 125 shows as
		// 02:05.
		assertEquals("456.8", text(root, R.id.calori_textView));
		assertEquals("8", text(root, R.id.distance_textView));
		assertEquals("02:05", text(root, R.id.time_textView));
		assertEquals("100", text(root, R.id.goal_textView));

		click(root, R.id.reduce_bt);
		Calendar before = (Calendar) now.clone();
		// Setting day 1 before stepping back a month keeps today's day out of the expected month.
		before.set(Calendar.DAY_OF_MONTH, 1);
		before.add(Calendar.MONTH, -1);
		assertEquals(String.format("%d-%02d", before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1),
				text(root, R.id.year_and_month_tv));
		assertEquals(before.getActualMaximum(Calendar.DAY_OF_MONTH),
				((ListView) root.findViewById(R.id.data_list)).getAdapter().getCount());
	}

	@Test
	public void sleepTabShowsATappedDaysHoursAndGoodSleepRing() throws Exception {
		store(5, 0, 0, 0, 0, 480, 300, 0);
		SleepActivity sleep = launch(SleepActivity.class);
		View root = sleep.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.data_list);
		// Index 4 is day 5. The 300 good minutes show as 5h and the 480 total as 8h. The ring's
		// compliance is 62, since 300 / 480 = 0.625 cut to a whole number.
		list.performItemClick(list.getChildAt(4), 4, 0);
		assertEquals("5h", text(root, R.id.sleep_accom_text));
		assertEquals("8h", text(root, R.id.sleep_accom_text2));
		RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.sleep_round_layout);
		View ring = layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(62, compliance(ring));
		ring.layout(0, 0, 300, 300);
		// Laying out the ring and drawing it onto a bitmap canvas runs its drawing code. Afterward
		// round_cusor_image must have an animation set.
		ring.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(root.findViewById(R.id.round_cusor_image).getAnimation() != null);
	}

	@Test
	public void progressTabAddsUpTheMonth() {
		// The two days add up to 15000 steps shown as 15k, 120 active minutes shown as 02:00, and
		// 400000 calories shown as 400. Distance 8000 shows as 8, and 480 sleep minutes show as
		// 08:00.
		store(1, 12000, 300000, 6000, 90, 400, 0, 0);
		store(2, 3000, 100000, 2000, 30, 80, 0, 0);
		View root = launch(ProgressActivity.class).getWindow().getDecorView();
		LinearLayout cells = (LinearLayout) root.findViewById(R.id.show_progress_data_layout);
		String[] shown = new String[5];
		for (int i = 0; i < 5; i++) {
			shown[i] = text(cells.getChildAt(i), R.id.data_textView);
		}
		assertEquals("15k", shown[0]);
		assertEquals("02:00", shown[1]);
		assertEquals("400", shown[2]);
		assertEquals("8", shown[3]);
		assertEquals("08:00", shown[4]);

		// one day's figures: long calories and distance are cut to whole kcal and km
		PedoMeter day = new PedoMeter();
		day.calories = 100500;
		day.distance = 12345;
		LinearLayout dayCells = new LinearLayout(root.getContext());
		// Built with 1 and given the record day, ShowDataView fills dayCells from that single
		// record. Its first cell's unit is steps_unit.
		new ShowDataView(root.getContext(), dayCells, 1).quiryData(null, 0, day);
		assertEquals(str(R.string.steps_unit), text(dayCells.getChildAt(0), R.id.unit_textView));
		assertEquals("100", text(dayCells.getChildAt(2), R.id.data_textView));
		assertEquals("12", text(dayCells.getChildAt(3), R.id.data_textView));
	}

	@Test
	public void goalIsSavedFromSettingsAndReadAtTheNextLaunch() {
		launch(LoadingActivity.class);
		// With no goal saved, loading sets the goal to 10000. The last argument is the delta, so
		// the match must be exact.
		assertEquals(10000, YHApplication.goal, 0);

		View root = bind().getWindow().getDecorView();
		((RadioButton) root.findViewById(R.id.radio_goald)).setChecked(true);
		EditText goal = (EditText) root.findViewById(R.id.goald_textView);
		// get_daily_goald fills the field with the pedometer's goal. A goal of 0 is then refused
		// with value_zero, while 12000 is saved and read back at the next LoadingActivity launch.
		click(root, R.id.get_daily_goald);
		assertEquals(String.valueOf(pedometer.goal), goal.getText().toString());
		goal.setText("0");
		click(root, R.id.reset_button);
		assertEquals(str(R.string.value_zero), toast());
		goal.setText("12000");
		click(root, R.id.reset_button);
		assertEquals(str(R.string.set_stepSuccess), toast());

		launch(LoadingActivity.class);
		assertEquals(12000, YHApplication.goal, 0);
		assertEquals("12000", YHApplication.setDaygoal);
	}

	@Test
	public void basicTabShowsTheStoredUser() {
		new DBUserHelper(YHApplication.getInstance()).getWritableDatabase().execSQL(
				"insert into userInfo values(?,?,?,?,?,?)", new Object[] { "0", "180", "75", "65", "false", "1" });
		View root = launch(SettingActivity.class).getWindow().getDecorView();
		assertEquals("180", text(root, R.id.height_editText));
		assertEquals("75", text(root, R.id.weight_editText));
		assertEquals("65", text(root, R.id.length_editText));
		assertEquals("cm", text(root, R.id.height_Text));
		assertEquals("0", YHApplication.myUser.sex);
	}

	@Test
	public void firstRunFormStoresThePickedNumbersThenOpensTheTabs() {
		Intent open = new Intent(YHApplication.getInstance(), FristSettingActivity.class);
		FristSettingActivity form = Robolectric.buildActivity(FristSettingActivity.class, open).setup().get();
		click(form.getWindow().getDecorView(), R.id.btnok); // nothing picked: nothing stored
		Cursor none = new DBUserHelper(form).getReadableDatabase().rawQuery("select * from userInfo", null);
		assertEquals(0, none.getCount());

		form = Robolectric.buildActivity(FristSettingActivity.class, open).setup().get();
		View root = form.getWindow().getDecorView();
		// After unitsetr, the unit stored at the end is 0, meaning in and lb.
		click(root, R.id.unitsetr);
		ListView list = (ListView) root.findViewById(R.id.list);
		int[] rows = { R.id.setHeight, R.id.setWeight, R.id.setStride };
		int[] picks = { 175, 68, 72 };
		for (int i = 0; i < 3; i++) {
			click(root, rows[i]);
			// Each row opens the list, which is scrolled to the pick and then clicked at that
			// position with the same id. idle runs the posted work between the steps.
			list.setSelection(picks[i]);
			idle(0);
			list.performItemClick(null, picks[i], picks[i]);
			idle(0);
		}
		assertEquals("175", text(root, R.id.height_editText).trim());
		click(root, R.id.btnok);
		Cursor row = new DBUserHelper(form).getReadableDatabase().rawQuery("select * from userInfo", null);
		assertTrue(row.moveToFirst());
		// The stored numbers are trimmed before comparing, since padding around them would not
		// matter to the check.
		assertEquals("175", row.getString(1).trim());
		assertEquals("68", row.getString(2).trim());
		assertEquals("72", row.getString(3).trim());
		assertEquals("0", row.getString(5)); // in and lb
		assertEquals(BaseViewActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Once the user is saved, the form starts the tab screen and finishes itself.
		assertTrue(form.isFinishing());
	}

	@Test
	public void sampleDataStoresAYearOf2015() {
		LoadingActivity loading = launch(LoadingActivity.class);
		// setTestData fills the year 2015. A mid-June day must have at least 5000 steps with a
		// goal of steps / 100, and a late-December day at least 120 minutes of sleep.
		loading.setTestData();
		PedoMeter june = SaveDataBase.getPedometerInfo(loading, 2015, 6, 15);
		assertTrue(june.steps >= 5000);
		assertEquals(june.steps / 100, june.dailyGoal);
		assertTrue(SaveDataBase.getPedometerInfo(loading, 2015, 12, 30).sleepTime >= 120);
	}
}
