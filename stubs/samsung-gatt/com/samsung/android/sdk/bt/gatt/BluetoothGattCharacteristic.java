/*
 * Stand-in for the Samsung BLE SDK (com.samsung.android.sdk.bt.gatt), a system library of older
 * Samsung phones that no package registry serves. Only the members SamsungBleController calls.
 */
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

/** A remote characteristic. */
public interface BluetoothGattCharacteristic {
	byte[] getValue();

	boolean setValue(byte[] value);

	BluetoothGattDescriptor getDescriptor(UUID uuid);
}
