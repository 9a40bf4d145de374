/*
 * Stand-in for the Samsung BLE SDK (com.samsung.android.sdk.bt.gatt), a system library of older
 * Samsung phones that no package registry serves. Only the members SamsungBleController calls.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

/** The GATT profile proxy that the SDK hands to its ServiceListener. */
public interface BluetoothGatt extends BluetoothProfile {
	boolean registerApp(BluetoothGattCallback callback);

	void unregisterApp();

	boolean startScan();

	void stopScan();

	boolean connect(BluetoothDevice device, boolean autoConnect);

	void cancelConnection(BluetoothDevice device);

	boolean removeBond(BluetoothDevice device);

	boolean isBLEDevice(BluetoothDevice device);

	boolean discoverServices(BluetoothDevice device);

	BluetoothGattService getService(BluetoothDevice device, UUID uuid);

	boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

	boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);

	boolean writeDescriptor(BluetoothGattDescriptor descriptor);

	boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable);
}
