/*
 * Bound service that holds the Bluetooth controller for the whole process. onCreate picks
 * SamsungBleController when Build.MANUFACTURER is samsung and the API level is below 18, and
 * AndroidBleController otherwise; onDestroy closes it. Clients bind, get the instance through
 * LocalBinder.getService, then hand in their handlers. The handlers and the GATT object are
 * static, so they outlive one service instance and any screen that set them. A later setter call
 * simply replaces the earlier handler.
 */
package com.solmeLia.lib.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;

import java.util.UUID;

/**
 * The app's link to the pedometer. It owns the BleController, and its two handlers carry the
 * controller's messages: link and data messages to the activity handler (YHHandler), scan results
 * to the device list handler of the screen that scans.
 */
public class YHService extends Service {
	/** The pedometer's service; it also holds the user settings, so both names are one service. */
	public static final UUID YH_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/**
	 * An alias, so the code that writes user settings and the code that reads data address the
	 * same service UUID.
	 */
	public static final UUID YH_SET_USER_SERVICE = YH_SERVICE;
	/** Notifies the pedometer's answers. */
	public static final UUID YH_RECEIVE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** Written: requests. */
	public static final UUID YH_SEND_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/** Written: user, time and day commands. */
	public static final UUID YH_USERC_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

	public static Handler mActivityHandler;
	public static Handler mDeviceListHandler;
	public static BluetoothGatt mBluetoothGatt;

	public BleController mBleController;
	public boolean isScaning;
	public int mStatus;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public YHService getService() {
			return YHService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// equalsIgnoreCase matches any capitalisation of the manufacturer string.
		if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mBleController = new SamsungBleController(this);
		} else {
			mBleController = new AndroidBleController(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same binder, and getService returns this very object, so callers
		// must run in the same process.
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// onCreate always sets mBleController, so close has a controller to act on here.
		mBleController.close();
		super.onDestroy();
	}

	public void setActivityHandler(Handler handler) {
		mActivityHandler = handler;
	}

	public void setDeviceListHandler(Handler handler) {
		mDeviceListHandler = handler;
	}
}
