/*
 * Stand-in for the Samsung BLE SDK (com.samsung.android.sdk.bt.gatt), a system library of older
 * Samsung phones that no package registry serves. Only the members SamsungBleController calls.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

/** The SDK's entry point. This phone has no Samsung GATT profile, so no proxy is ever handed out. */
public final class BluetoothGattAdapter {
	public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener,
			int profile) {
		return false;
	}

	/**
	 * The body is empty here, whereas the SDK releases the proxy it handed out.
	 */
	public static void closeProfileProxy(int profile, BluetoothProfile proxy) {
	}
}
