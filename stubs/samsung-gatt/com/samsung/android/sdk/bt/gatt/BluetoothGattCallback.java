/*
 * Stand-in for the Samsung BLE SDK (com.samsung.android.sdk.bt.gatt), a system library of older
 * Samsung phones that no package registry serves. Only the members SamsungBleController calls.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

/** The events the SDK reports to a registered app. */
public abstract class BluetoothGattCallback {
	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
	}

	public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
	}

	public void onServicesDiscovered(BluetoothDevice device, int status) {
	}

	public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
	}

	public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
	}
}
