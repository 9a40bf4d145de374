/*
 * Robolectric base for the app's tests. Before each test, every static of YHApplication and of the
 * other classes that keep state in statics goes back to a fresh value. After each test the sync
 * timer is cancelled, so its thread cannot run into the next test. Helpers launch screens, advance
 * the main looper, read views and toasts, and bind PedometerStandIn through the settings screen.
 */
package com.solmeLia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.NorneTo.R;
import com.NorneTo.host.PedometerStandIn;
import com.solmeLia.lib.bluetooth.AndroidBleController;
import com.solmeLia.lib.bluetooth.TransmitData;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.classes.UserBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.SettingActivity;
import com.solmeLia.ui.view.SettingView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app keeps its state in static fields, as one Android process would; each test starts from a
 * freshly launched process's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String CODE = "C0FFEE000001";
	protected PedometerStandIn pedometer;

	@Before
	public void freshProcess() {
		// Chained assignments give each group one value; firstRound goes back to true, as in a new
		// process, so the order in which tests run does not matter.
		YHApplication.bind = YHApplication.isTost = YHApplication.isBluetoothConnection = false;
		YHApplication.DisconnFlag = YHApplication.startJB = YHApplication.isEnunit = false;
		YHApplication.isFirst = YHApplication.isSyncS = false;
		YHApplication.base = YHApplication.daygoal = YHApplication.vcode = false;
		YHApplication.firstRound = true;
		YHApplication.mState = YHApplication.getTime = YHApplication.isToday = YHApplication.Time = 0;
		YHApplication.step = YHApplication.caloli = YHApplication.distance = YHApplication.time1 = 0;
		YHApplication.goaldData = YHApplication.cursorSteps = YHApplication.stopRound = 0;
		YHApplication.goal = 0;
		YHApplication.setDaygoal = YHApplication.code = YHApplication.yhDevice = null;
		YHApplication.mPedoMeter = new PedoMeter();
		YHApplication.myUser = new UserBase();
		YHApplication.mService = null;
		YHApplication.mDevice = null;
		// Cleared in place, keeping the same list object.
		YHApplication.deviceList.clear();
		YHApplication.dataLayout = null;
		YHApplication.dataGoaldLayout = YHApplication.homeProgressLayout = null;
		YHApplication.bt1 = YHApplication.bt2 = YHApplication.bt3 = null;
		HomePageActivity.searchBt = null;
		HomePageActivity.progressDialog = null;
		SettingActivity.progressDialog = null;
		SettingView.progressDialog = null;
		TransmitData.setDataGoald = 0;
		AndroidBleController.mCharac = null;
		AndroidBleController.value = null;
		YHService.mActivityHandler = YHService.mDeviceListHandler = null;
	}

	@After
	public void stopTimers() {
		if (YHApplication.syncTimer != null) {
			// cancel discards the Timer's scheduled tasks and ends its thread.
			YHApplication.syncTimer.cancel();
			YHApplication.syncTimer = null;
		}
	}

	/** The pedometer stand-in, switched on, with a week of its own data. */
	protected PedometerStandIn pedometer() {
		int[][] days = new int[7][];
		for (int d = 0; d < 7; d++) {
			// Row d holds six numbers that grow with d: d = 0 gives {1000, 50000, 700, 600, 420,
			// 300}, and d = 6 gives {7000, 50006, 4900, 4200, 426, 306}.
			days[d] = new int[] { 1000 * (d + 1), 50000 + d, 700 * (d + 1), 600 * (d + 1), 420 + d, 300 + d };
		}
		// The installed object is kept in the field, so bind reuses it rather than making a second
		// one.
		pedometer = new PedometerStandIn("C0:FF:EE:00:00:01", days).install();
		return pedometer;
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		// setup takes the activity through create, start and resume; idle(0) then runs the tasks
		// it posted.
		T activity = Robolectric.buildActivity(cls).setup().get();
		idle(0);
		return activity;
	}

	protected static void idle(int seconds) {
		// The extra 50 ms also runs tasks due exactly at the end of the span, and idle(0) runs
		// whatever is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 50));
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling lets handlers posted by the click run before the test checks anything.
		idle(0);
	}

	/** Binds the stand-in from the settings screen's pedometer tab, as a user would. */
	protected SettingActivity bind() {
		if (pedometer == null) {
			pedometer();
		}
		SettingActivity settings = launch(SettingActivity.class);
		View root = settings.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.setting_pedometer_set_time)).setText(CODE);
		click(root, R.id.pedometer_binging);
		// Three seconds of main-looper time, so the steps posted by the bind run before the caller
		// looks.
		idle(3);
		return settings;
	}
}
