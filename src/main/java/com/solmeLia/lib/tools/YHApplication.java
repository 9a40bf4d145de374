/*
 * A single mutable store for the process. Everything but instance is public static, so the
 * screens, the service, the receiver and the tests all read and write the same fields directly,
 * with no locking. instance is set in onCreate, so getInstance returns null before the application
 * is created. onCreate also restores the saved device address from the user_data preferences.
 */
package com.solmeLia.lib.tools;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.classes.UserBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The application: holds the state that the screens, the service and the handlers share.
 */
public class YHApplication extends Application {
	private static YHApplication instance;

	public static PedoMeter mPedoMeter = new PedoMeter();
	public static UserBase myUser = new UserBase();
	public static YHService mService;
	public static BluetoothDevice mDevice;
	public static List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	public static String deviceAddrass = "";

	public static boolean bind, isTost, isBluetoothConnection, DisconnFlag, startJB, isEnunit,
			isFirst, isSyncS, base, daygoal, vcode;
	public static boolean firstRound = true;
	public static int mState, getTime, isToday, currentTime, stopRound, saveDataTimes, Time, step,
			caloli, distance, time1, goaldData, cursorSteps;
	public static double goal;
	public static String setDaygoal, code, yhDevice, unit;
	public static Timer syncTimer;

	/** The home screen's views, handed in by HomePageActivity. */
	public static LinearLayout dataLayout;
	public static RelativeLayout dataGoaldLayout, homeProgressLayout;
	public static Button bt1, bt2, bt3;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// An empty string when no address was ever saved.
		deviceAddrass = SaveDataBase.getSaveDate(this, "deviceAddrass", "");
	}

	public static YHApplication getInstance() {
		return instance;
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** Shows the home screen's sync progress and locks its buttons meanwhile. */
	public static void showLoadingProgress() {
		setLoading(true);
	}

	/** Hides the sync progress again; does nothing to a home screen that was never shown. */
	public static void closeLoadingProgress() {
		setLoading(false);
	}

	/**
	 * Progress visibility and the buttons move together: while the progress is visible, the
	 * buttons are disabled.
	 */
	private static void setLoading(boolean loading) {
		if (homeProgressLayout != null) {
			homeProgressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
		for (Button bt : new Button[] { bt1, bt2, bt3 }) {
			if (bt != null) {
				bt.setEnabled(!loading);
			}
		}
	}
}
