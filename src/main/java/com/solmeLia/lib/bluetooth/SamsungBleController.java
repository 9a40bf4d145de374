/*
 * Drives a BLE link through the Samsung GATT library. The constructor asks for a GATT profile
 * proxy asynchronously, and MyServiceListener stores it in mGatt and YHService.mBluetoothGatt and
 * registers mGattCallbacks. Methods that use mGatt without a null check therefore only work after
 * that has happened. Callbacks report scans to YHService.mDeviceListHandler and connection
 * progress to YHService.mActivityHandler, start service discovery and a firmware-revision read
 * after connecting, and hand notified bytes to ResolveData.DecodeRecvData. Write methods find the
 * service and characteristic on a device, turn on notifications for the receive characteristic,
 * set the frame, pause 500 ms and then write.
 */
package com.solmeLia.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solmeLia.lib.tools.ResolveData;
import com.solmeLia.lib.tools.YHApplication;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.List;
import java.util.UUID;

public class SamsungBleController extends BleController {
	static final String TAG = "SamsungBleController";
	private BluetoothAdapter mBtAdapter;
	private BluetoothGatt mGatt;

	private Handler mHandler = null;
	private Handler listHandler = null;
	
	private Thread mCurrentTask;

	/**
	 * Static, so every instance shares the characteristic last looked up by disableNotification,
	 * writeSomedayData or the int overload of writeDataToPedometer.
	 */
	public static BluetoothGattCharacteristic mCharac;
	/**
	 * Static frame last built by writeSomedayData or the int overload of writeDataToPedometer; it
	 * keeps that frame between calls.
	 */
	public static byte[] value;
	public SamsungBleController(YHService inService) {
		super(inService);

		Log.d("=====", "AndroidBleController-------------->");
		// Without a default adapter the constructor returns before requesting the GATT proxy; a
		// later scan call requests it instead.
		if (mBtAdapter == null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter == null) {
				Log.e("=====",
						"AndroidBleController BluetoothAdapter is null.");
				return;
			}
		}
		// The proxy arrives later through MyServiceListener.onServiceConnected, not as a result of
		// this call.
		if (mGatt == null) {
			BluetoothGattAdapter.getProfileProxy(mBleService,
					new MyServiceListener(), BluetoothProfile.GATT);
		}
	}
	/**
	 * Receives the profile proxy requested by the constructor or by scan; each request creates its
	 * own listener.
	 */
	final class MyServiceListener implements BluetoothProfile.ServiceListener {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.d("=====",
					"ServiceListener-------------->onServiceConnected");
			if (profile == BluetoothProfile.GATT) {
				// Publishing the proxy on YHService lets other code reach the same GATT object,
				// and registering the callbacks is what routes scan, connection and notification
				// events into mGattCallbacks.
				mGatt = (BluetoothGatt) proxy;
				YHService.mBluetoothGatt = mGatt;
				mGatt.registerApp(mGattCallbacks);
			}
		}

		public void onServiceDisconnected(int profile) {
			Log.d("=====",
					"ServiceListener-------------->onServiceDisconnected");
			if (profile == BluetoothProfile.GATT) {
				// After unregistering and clearing the reference, the null checks in scan,
				// isBLEDevice, disconnect, close and the write methods take their no-proxy path.
				mGatt.unregisterApp();
				mGatt = null;
			}
		}
	}
	private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {

		public void onScanResult(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			super.onScanResult(device, rssi, scanRecord);
			Bundle mBundle = new Bundle();
			// Message what 5 carries the device, its RSSI and two fixed flags. It is sent only
			// when checkIfBroadcastMode rejects the scan record; otherwise the obtained message
			// stays unsent.
			Message msg = Message.obtain(YHService.mDeviceListHandler, 5);
			if(!checkIfBroadcastMode(scanRecord)){
				mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
				mBundle.putInt("RSSI", rssi);
				mBundle.putInt("SOURCE", 0);
				mBundle.putInt("NO_FOUND", 1);
				msg.setData(mBundle);
				msg.sendToTarget();
			}
		}

		public void onConnectionStateChange(BluetoothDevice device,
				final int status, final int newState) {
			Log.d(TAG, "onConnectionStateChange (" + device.getAddress() + ")");
			// The status argument is not examined; only the new state decides which message is
			// sent.
			if ((newState == BluetoothProfile.STATE_CONNECTED)
					&& mGatt != null) {
				Bundle mBundle = new Bundle();
				// What 1 with the device address is posted first, then service discovery starts on
				// the same device.
				Message msg = Message.obtain(YHService.mActivityHandler, 1);
				mBundle.putString(BluetoothDevice.EXTRA_DEVICE,
						device.getAddress());
				msg.setData(mBundle);
				msg.sendToTarget();
				mGatt.discoverServices(device);
			}
			if ((newState == BluetoothProfile.STATE_DISCONNECTED)
					&& mGatt != null) {
				Message msg = Message.obtain(YHService.mActivityHandler, 2);
				msg.sendToTarget();
			}
		}

		public void onServicesDiscovered(final BluetoothDevice device,
				final int status) {
			// What 3 is posted before the dummy read, so receivers get it whether or not the read
			// can be issued.
			Message msg = Message.obtain(YHService.mActivityHandler, 3);
			msg.sendToTarget();
			DummyReadForSecLevelCheck(device);
		}

		public void DummyReadForSecLevelCheck(BluetoothDevice bluetoothdevice) {
			// Dummy read to check the security
			if (mGatt != null && bluetoothdevice != null) {
				BluetoothGattService disService = mGatt.getService(
						bluetoothdevice, YHService.DIS_UUID);
				if (disService == null) {
					showMessage("Dis service not found!");
					return;
				}
				BluetoothGattCharacteristic firmwareIdCharc = disService
						.getCharacteristic(YHService.FIRMWARE_REVISON_UUID);
				if (firmwareIdCharc == null) {
					showMessage("firmware revison charateristic not found!");
					return;
				}
				// Any read result would come back through onCharacteristicRead, which ignores it;
				// only a failure to issue the read is logged.
				boolean status = mGatt
						.readCharacteristic(firmwareIdCharc);

				if (!status) {
					showMessage("firmware revison reading is failed!");
				}
			}
		}

		public void onCharacteristicChanged(
				BluetoothGattCharacteristic characteristic) {
			Log.i("====", "onCharacteristicChanged");

			// The raw bytes of every notification go to ResolveData.DecodeRecvData as received.
			ResolveData.DecodeRecvData(characteristic.getValue());
			Log.i("====", "onCharacteristicChanged22222");

		}

		public void onCharacteristicRead(
				BluetoothGattCharacteristic characteristic, int status) {

		}

		public void onCharacteristicWrite(
				BluetoothGattCharacteristic characteristic, int status) {
		}


	};

	@Override
	public void connect(final BluetoothDevice device, boolean autocon) {
		Log.e("=====",
				"SamsungBleController------------->connect:" + autocon+"");
		if (device == null) {
			Log.e("=====", "NewSamsungBleController connect the device is null");
			return;
		}

		// The status is set to connecting before the request, and isBluetoothConnection becomes
		// true as soon as the request is issued, not when onConnectionStateChange reports the
		// link. mGatt must already be set.
		mBleService.mStatus = BluetoothProfile.STATE_CONNECTING;

		mGatt.connect(device, autocon);
		YHApplication.isBluetoothConnection = true;
	}

	@Override
	public void disconnect(BluetoothDevice device) {
		Log.e("=====", "NewSamsungBleController------------>disconnect");

		if (mGatt != null && device != null) {
			// Cancels the connection, then removes the bond. Both steps and the flag reset are
			// skipped when the proxy or the device is null.
			mGatt.cancelConnection(device);
			mGatt.removeBond(device);
			YHApplication.isBluetoothConnection = false;
		}

	}

	@Override
	public void close() {
		if (mBtAdapter != null && mGatt != null) {
			// Unregisters the callbacks before releasing the proxy; mGatt keeps its reference
			// afterwards.
			mGatt.unregisterApp();
			BluetoothGattAdapter.closeProfileProxy(BluetoothProfile.GATT, mGatt);
		}
	}

	@Override
	public void scan(boolean enable) {
		// Without a proxy this call only requests one, and the enable or disable is not applied;
		// another call is needed after onServiceConnected.
		if (mGatt == null) {
			BluetoothGattAdapter.getProfileProxy(mBleService,
					new MyServiceListener(), BluetoothProfile.GATT);
		} else {
			if (enable)
				mGatt.startScan();
			else
				mGatt.stopScan();
		}
	}

	@Override
	public void removeBond(BluetoothDevice device) {
		
	}

	@Override
	public boolean isBLEDevice(BluetoothDevice device) {
		// Reports false while no proxy is available.
		return (mGatt == null) ? false : mGatt.isBLEDevice(device);
	}

	@Override
	public void discoverServices() {

		// Discovers services on the inherited mDevice; mGatt must already be set.
		mGatt.discoverServices(mDevice);
	}

	@Override
	public void ableYHNotification(UUID uService, UUID uCharac) {
		Log.i("=====", "enableNotification ");
		// Looks up uService on YHApplication.mDevice and then the characteristic
		// YHService.YH_RECEIVE_UUID within it.
		BluetoothGattService mainService = mGatt.getService(YHApplication.mDevice,uService);

		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		BluetoothGattCharacteristic receiveCharac = mainService.getCharacteristic(YHService.YH_RECEIVE_UUID);
		if (receiveCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}

		// enable notification in the bluedroid
		boolean status = mGatt.setCharacteristicNotification(receiveCharac, true);

		// The client configuration descriptor is written only when the local notification switch
		// succeeded and the descriptor exists; in either other case the method returns without
		// telling the caller.
		if (status) {
			BluetoothGattDescriptor clientConfig = receiveCharac
					.getDescriptor(YHService.CCC);
			if (clientConfig != null) {

				clientConfig
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mGatt.writeDescriptor(clientConfig);
			}
		}
	}

	@Override
	public void disableNotification(UUID uService, UUID uCharac, BluetoothDevice device) {
		Log.i("=====", "disableNotification ");
		// Uses the given device rather than YHApplication.mDevice, and stores the characteristic
		// in the shared static mCharac.
		BluetoothGattService mainService = mGatt.getService(device,uService);

		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		mCharac = mainService.getCharacteristic(YHService.YH_RECEIVE_UUID);
		if (mCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}

		// disable notification in the bluedroid
		boolean status = mGatt.setCharacteristicNotification(mCharac, false);

		if (status) {
			BluetoothGattDescriptor clientConfig = mCharac
					.getDescriptor(YHService.CCC);
			if (clientConfig != null) {

				clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				mGatt.writeDescriptor(clientConfig);
			}
		}
	}

	@Override
	public void readCharac(UUID uService, UUID uCharac) {
		BluetoothGattService mainService = mGatt.getService(YHApplication.mDevice,uService);
		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}

		BluetoothGattCharacteristic mainCharac = mainService
				.getCharacteristic(uCharac);
		if (mainCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}
		// The read result arrives in onCharacteristicRead; nothing is returned here.
		mGatt.readCharacteristic(mainCharac);
	}

	@Override
	public void writeSomedayData(UUID uService, UUID uCharac, BluetoothDevice device,byte daynumber) {
		if (mGatt != null) {
			// The service is YHService.YH_SERVICE and the characteristic is YH_SEND_UUID, whatever
			// uService and uCharac hold; those two arguments are only passed on to
			// ableYHNotification.
			BluetoothGattService service = mGatt.getService(device,YHService.YH_SERVICE);

			if (service == null) {
				service = mGatt.getService(device,YHService.YH_SERVICE);
				Log.e(TAG, "HRP service not found!");
			}

			if (service == null) {
				Log.e(TAG, "HRP service not found!");
				return;
			}
			mCharac = service
					.getCharacteristic(YHService.YH_SEND_UUID);
			if (mCharac == null) {
				Log.e(TAG, "HEART RATE Copntrol Point charateristic not found!");
				return;
			}

			// Each listed code rebuilds the shared value with TransmitData.sendData; any other
			// code leaves value holding the frame from the previous call.
			switch(daynumber){
			case TransmitData.GET_ONE_INFO:
				value = TransmitData.sendData(daynumber);

				break;
			case TransmitData.GET_TWO_INFO:
				value = TransmitData.sendData(daynumber);

				break;
			case TransmitData.GET_THREE_INFO:
				value = TransmitData.sendData(daynumber);

				break;
			case TransmitData.GET_FOUR_INFO:
				value = TransmitData.sendData(daynumber);

				break;
			case TransmitData.GET_FIVE_INFO:
				value = TransmitData.sendData(daynumber);
			
				break;
			case TransmitData.GET_SIX_INFO:
				value = TransmitData.sendData(daynumber);

				break;
			case TransmitData.SET_TIME_ONE:
				value = TransmitData.sendData(daynumber);

				break;
			case TransmitData.GET_SEVEN_INFO:
				value = TransmitData.sendData(daynumber);

				break;
			}

		
			// Notifications are switched on before every write so that the device's reply reaches
			// onCharacteristicChanged.
			ableYHNotification(uService, uCharac);

			mCharac.setValue(value);
			// Blocks the calling thread for 500 ms between the descriptor write started by
			// ableYHNotification and this characteristic write. An interrupt only prints the stack
			// trace, and the write still goes ahead.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGatt.writeCharacteristic(mCharac);
		}

	}

	
	@Override
	public void writeDataToPedometer(UUID uService, UUID uCharac, int command) {
		if (mGatt != null) {

			BluetoothGattService service = mGatt.getService(YHApplication.mDevice,uService);
			if (service == null) {
				Log.e(TAG, "HRP service not found!");
				Log.e(TAG, "Address"+YHApplication.mDevice.getAddress()+ "serviceUUid"+uService.toString());
				return;
			}

			mCharac = service.getCharacteristic(uCharac);

			if (mCharac == null) {
				Log.e(TAG, "HEART RATE Copntrol Point charateristic not found!");
				return;
			}
	
			// The command code becomes a frame through TransmitData.sendData; for example,
			// GET_TWO_INFO yields that method's eight-byte literal frame.
			value = TransmitData.sendData(command);

		
			ableYHNotification(uService, uCharac);
			mCharac.setValue(value);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGatt.writeCharacteristic(mCharac);
		}
	}

	@Override
	public void writeDataToPedometer(UUID uService, UUID uCharac, byte[] bytes) {
		if (mGatt != null) {

			BluetoothGattService service = mGatt.getService(YHApplication.mDevice,uService);
			if (service == null) {
				Log.e("====", "HRP service not found!");
				return;
			}
			// Unlike the int overload, this one writes the caller's bytes through a local
			// characteristic and leaves the static mCharac and value untouched.
			BluetoothGattCharacteristic charac = service.getCharacteristic(uCharac);

			if (charac == null) {
				Log.e("====", "HEART RATE Copntrol Point charateristic not found!");
				return;
			}

		
			ableYHNotification(uService, uCharac);
			charac.setValue(bytes);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGatt.writeCharacteristic(charac);
		}

	}
	@Override
	public void autoconnect(int autoconnect) {

	}

	@Override
	public List<BluetoothDevice> getConnectedDevices() {

		// Callers get null rather than a list.
		return null;
	}
	/**
	 * Logs at error level only; nothing is shown to the user.
	 */
	private void showMessage(String msg) {
		Log.e(TAG,msg);
	}
}
