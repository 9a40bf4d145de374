/*
 * Stand-in for the Samsung BLE SDK (com.samsung.android.sdk.bt.gatt), a system library of older
 * Samsung phones that no package registry serves. Only the members SamsungBleController calls.
 */
package com.samsung.android.sdk.bt.gatt;

/** A remote descriptor. */
public interface BluetoothGattDescriptor {
	byte[] ENABLE_NOTIFICATION_VALUE = { 0x01, 0x00 };
	byte[] DISABLE_NOTIFICATION_VALUE = { 0x00, 0x00 };

	boolean setValue(byte[] value);
}
