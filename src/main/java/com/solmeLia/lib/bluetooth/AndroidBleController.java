/*
 * Drives one BLE link to the device through a single static BluetoothGatt. scan() reports
 * discoverable advertisers to YHService.mDeviceListHandler, connect() opens the GATT link, and
 * MyBluetoothGattCallback turns connection, discovery and notification events into messages for
 * YHService.mActivityHandler. Outgoing frames are staged in the static mCharac/value pair. They
 * are written either at once through the static handler or, when notifications must be switched on
 * first, after onDescriptorWrite confirms the CCC descriptor write and posts to that same handler.
 * Incoming notifications go straight to ResolveData.DecodeRecvData, and services must be
 * discovered before any lookup on mGatt can find them.
 */
package com.solmeLia.lib.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solmeLia.lib.tools.ResolveData;
import com.solmeLia.lib.tools.YHApplication;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidBleController extends BleController {

	/**
	 * Static so that the static handler can write through the current link; only one connection is
	 * held at a time, and connect() closes the old one before replacing it.
	 */
	private static BluetoothGatt mGatt;
	private BluetoothAdapter mBtAdapter;
	private BluetoothManager mBluetoothManager;
	private Handler mHandler;
	private BluetoothLeScanner mScanner;
	private ScanCallback mScanCallback = null;
	private BluetoothGattCallback mGattCallBack;
	private Thread mCurrentTask;
	/**
	 * Frame staged for the next write, paired with mCharac and consumed by handler on message 0;
	 * each writeSomedayData or writeDataToPedometer call overwrites both, so a newer request
	 * replaces one still waiting for its descriptor write.
	 */
	public static byte[] value;
	public static boolean isRead;
	public static BluetoothGattCharacteristic mCharac;

	public AndroidBleController(YHService bleService) {
		super(bleService);
		Log.d("=====", "AndroidBleController-------------->");
		mHandler = new Handler();
		if (mBtAdapter == null) {
			mBluetoothManager = (BluetoothManager) bleService.getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = mBluetoothManager.getAdapter();
			if (mBtAdapter == null)
				Log.e("=====", "AndroidBleController BluetoothAdapter is null.");
		}
	}

	@Override
	public void connect(BluetoothDevice device, boolean autoConnect) {

		// Only one link is kept: an earlier GATT client is disconnected and closed first so it
		// does not outlive its replacement.
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}

		mGattCallBack = new MyBluetoothGattCallback();
		// connectGatt returns at once and the real outcome arrives later in
		// onConnectionStateChange, so the flag set below means a connection was requested, not
		// that it is up.
		mGatt = device.connectGatt(mBleService, autoConnect, mGattCallBack);
		YHApplication.isBluetoothConnection = true;
	}

	@Override
	public void disconnect(BluetoothDevice device) {
		// The device argument is not consulted; whatever link mGatt holds is torn down, and
		// nothing happens when none is open.
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			YHApplication.mService.mStatus = BluetoothProfile.STATE_DISCONNECTED;
			mGatt = null;
			mGattCallBack = null;
			YHApplication.isBluetoothConnection = false;	
			YHApplication.closeLoadingProgress();
			YHApplication.mDevice=null;
		}

	}

	@Override
	public void close() {
	}

	@Override
	public void scan(boolean start) {
		// The isScaning flag on the service makes start and stop idempotent: a second start while
		// scanning, or a stop while idle, does nothing.
		if (start && !mBleService.isScaning) {
			// Before Lollipop the adapter's legacy LE scan with mLeScanCallback is used; later
			// versions go through BluetoothLeScanner.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {				
				mBtAdapter.startLeScan(mLeScanCallback);
			} else {
				// The callback is built once and kept, because stopScan() must receive the same
				// instance that startScan() got.
				if (mScanCallback == null){
					mScanCallback = new ScanCallback() {

						@Override
						public void onScanResult(int callbackType, ScanResult result) {
							BluetoothDevice device = result.getDevice();
							if (device != null) {
								ScanRecord sRecord = result.getScanRecord();
								byte[] scanRecord = sRecord.getBytes();
								// Advertisers whose Flags carry neither discoverable bit are
								// skipped; others are posted as message 5 with the device, and
								// RSSI is sent as 0 here, unlike the legacy path, which passes the
								// measured value.
								if (!checkIfBroadcastMode(scanRecord)) {
									Bundle mBundle = new Bundle();
									Message msg = Message.obtain(YHService.mDeviceListHandler, 5);
									mBundle.putInt("RSSI", 0);
									mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
									msg.setData(mBundle);
									msg.sendToTarget();
								}
								// Checked on every scan result: once the millisecond clock, cast
								// to int, is more than 8000 past YHApplication.currentTime and
								// YHApplication.bind is false, message 30 is posted, and again for
								// each later result while that holds.
								if ((YHApplication.currentTime+8000)<(int)System.currentTimeMillis()&&!YHApplication.bind) {
									Message.obtain(YHService.mDeviceListHandler,
											30).sendToTarget();
									System.out.println((YHApplication.currentTime+8000)<(int)System.currentTimeMillis());
									System.out.println("超时了androidble");
								}
							}
						}

						@Override
						public void onBatchScanResults(List<ScanResult> results) {
						}

						@Override
						public void onScanFailed(int errorCode) {
						}

					};
				}
				mScanner = mBtAdapter.getBluetoothLeScanner();
				mScanner.startScan(mScanCallback);

			}
			mBleService.isScaning = true;

		} else if (!start && mBleService.isScaning) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mBtAdapter.stopLeScan(mLeScanCallback);
			} else {
				// Stops with the scanner fetched when this scan was started.
				mScanner.stopScan(mScanCallback);
			}
			mBleService.isScaning = false;

		}
	}

	@Override
	public void removeBond(BluetoothDevice device) {

	}

	@Override
	public boolean isBLEDevice(BluetoothDevice device) {
		return false;
	}

	@Override
	public void discoverServices() {
		// Results arrive in onServicesDiscovered; mGatt must already be set, which
		// onConnectionStateChange ensures before calling this.
		mGatt.discoverServices();
	}

	@Override
	public void ableYHNotification(UUID uService, UUID uCharac) {
		Log.i("=====", "enableNotification ");
		// uCharac is not used: the characteristic is always YHService.YH_RECEIVE_UUID in the given
		// service. Enabling takes two steps, the local setCharacteristicNotification and a write
		// of ENABLE_NOTIFICATION_VALUE to the CCC descriptor, whose result comes back in
		// onDescriptorWrite and triggers the staged frame write.
		BluetoothGattService mainService = mGatt.getService(uService);
		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		BluetoothGattCharacteristic mainCharac = mainService
				.getCharacteristic(YHService.YH_RECEIVE_UUID);
		if (mainCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}
		System.out.println("来了");
		if (mGatt.setCharacteristicNotification(mainCharac, true)) {
			System.out.println("来了1");
			BluetoothGattDescriptor clientConfig = mainCharac
					.getDescriptor(YHService.CCC);
			// Without a CCC descriptor nothing is written, so onDescriptorWrite never fires and a
			// frame waiting on it is not sent.
			if (clientConfig != null) {
				clientConfig
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mGatt.writeDescriptor(clientConfig);
				System.out.println("来了2");
			}
		}

	}

	@Override
	public void disableNotification(UUID uService, UUID uCharac,
			BluetoothDevice device) {
		Log.i("=====", "disableNotification ");
		// Both UUID arguments and the device are ignored; the fixed YH_SERVICE and YH_RECEIVE_UUID
		// are always used, and the descriptor gets DISABLE_NOTIFICATION_VALUE.
		BluetoothGattService mainService = mGatt.getService(YHService.YH_SERVICE);
		if (mainService == null) {
			Log.e("=====", "service not found!");
		} else {
			BluetoothGattCharacteristic mainCharac = mainService
					.getCharacteristic(YHService.YH_RECEIVE_UUID);
			if (mainCharac == null) {
				Log.e("=====", "charateristic not found!");
			} else {
				if (mGatt.setCharacteristicNotification(mainCharac, false)) {
					BluetoothGattDescriptor clientConfig = mainCharac
							.getDescriptor(YHService.CCC);
					if (clientConfig != null) {
						clientConfig
								.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						mGatt.writeDescriptor(clientConfig);
					}
				}
			}
		}

	}

	@Override
	public void readCharac(UUID uService, UUID uCharac) {

		BluetoothGattService mainService = mGatt.getService(uService);
		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		BluetoothGattCharacteristic mainCharac = mainService
				.getCharacteristic(uCharac);
		if (mainCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		} else {
			// Asynchronous; the value is delivered to onCharacteristicRead.
			mGatt.readCharacteristic(mainCharac);
		}

	}

	// ===========================callback==================================
	private class MyBluetoothGattCallback extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// A lost link (out of range) reports a failure status with the disconnect.
			if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {

					mBleService.mStatus = BluetoothProfile.STATE_CONNECTED;
					// mGatt is assigned before discoverServices() because that method reads the
					// field.
					mGatt = gatt;

					discoverServices();
					// Message 1 to the activity handler carries the device address under
					// EXTRA_DEVICE.
					Bundle mBundle = new Bundle();
					Message msg = Message.obtain(YHService.mActivityHandler,
							1);
					mBundle.putString(BluetoothDevice.EXTRA_DEVICE, gatt
							.getDevice().getAddress());
					msg.setData(mBundle);
					msg.sendToTarget();

					Log.e("=====",
							"onConnectionStateChange   BluetoothProfile.STATE_CONNECTED");
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

					// The GATT client is not closed here; mGatt stays set until disconnect() or
					// the next connect() releases it, and mDevice is the field inherited from
					// BleController.
					mBleService.mStatus = BluetoothProfile.STATE_DISCONNECTED;
					mDevice = null;
					Message msg = Message.obtain(YHService.mActivityHandler, 2);
					msg.sendToTarget();
					Log.e("=====",
							"onConnectionStateChange   BluetoothProfile.STATE_DISCONNECTED");
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			for (BluetoothGattService service : gatt.getServices()) {
				Log.v("service", service.getUuid().toString());
			}

			// Message 3 is posted whatever the discovery status, so receivers may find services
			// absent.
			Message msg = Message.obtain(YHService.mActivityHandler, 3);
			msg.sendToTarget();
			DummyReadForSecLevelCheck(gatt.getDevice());
		}

		private void DummyReadForSecLevelCheck(BluetoothDevice device) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			Log.i("====", "onCharacteristicChanged" + characteristic.getValue());
			// Every notification from the device is handed as raw bytes to
			// ResolveData.DecodeRecvData.
			ResolveData.DecodeRecvData(characteristic.getValue());
			
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.e("GattCharacteristic", "onCharacteristicWrite status=" + status);
		    System.out.println("onCharacteristicWrite"+characteristic.getValue());
			
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

			Log.e("GattCharacteristic", "onDescriptorWrite status=" + status);

			// A successful CCC descriptor write is the cue to send the staged mCharac/value frame
			// via message 0; it fires for both enabling and disabling, since both write the
			// descriptor.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				System.out.println("来这里来啦");
				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		}
	}

	/**
	 * Static and built with the no-argument constructor, so it runs on the looper of the thread
	 * that loads the class; message 0 is the single write path shared by direct sends and
	 * post-descriptor sends.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// With no frame staged, message 31 goes to the activity handler instead of a
				// write.
				if (mCharac == null || value == null) {
					Message.obtain(YHService.mActivityHandler, 31).sendToTarget();
					return;
				}

				// The value is set on the characteristic even when mGatt is null and the write is
				// then skipped.
				mCharac.setValue(value);

				if (mGatt == null)
					return;			
				    mGatt.writeCharacteristic(mCharac);
				
			}
			super.handleMessage(msg);
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			String name = device.getName();
			System.out.println(name+"NAME");			
		   // Same filtering and timeout check as the Lollipop callback, but the measured rssi is
		   // forwarded.
		   if (!checkIfBroadcastMode(scanRecord)) {
			   Bundle mBundle = new Bundle();
			   Message msg = Message.obtain(YHService.mDeviceListHandler, 5);
				mBundle.putInt("RSSI", rssi);					
				mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
				msg.setData(mBundle);
				msg.sendToTarget();
										
		   }
				if ((YHApplication.currentTime+8000)<(int)System.currentTimeMillis()&&!YHApplication.bind) {
					Message.obtain(YHService.mDeviceListHandler,
							30).sendToTarget();
					System.out.println((YHApplication.currentTime+8000)<(int)System.currentTimeMillis());
					System.out.println("超时了androidble");
				}
			
		   }

	};




	@Override
	public void autoconnect(int mIndex) {
	}

	@Override
	public List<BluetoothDevice> getConnectedDevices() {
		return null;

	}

	@Override
	public void writeSomedayData(UUID uService, UUID uCharac,
			BluetoothDevice device, byte ch_state) {

		if (mGatt == null) {
			System.out.println("111111");
			return;
		} else {
			BluetoothGattService service = mGatt.getService(uService);
			if (service == null) {
				Log.e("====", "HRP service not found!");
				return;
			} else {
				Log.v(" service", service.toString());
				mCharac = service.getCharacteristic(uCharac);
			
				if (mCharac == null) {
					Log.e("====", "HEART RATE Copntrol Point charateristic not found!");
					return;
				} else {
					Log.e("GattCharacteristic", mCharac.toString());

					// Every listed state builds its frame with TransmitData.sendData(ch_state); an
					// unlisted state leaves value holding the previous frame.
					switch (ch_state) {
					case TransmitData.GET_ONE_INFO:
						value = TransmitData.sendData(ch_state);
						break;
					case TransmitData.GET_TWO_INFO:
						value = TransmitData.sendData(ch_state);
						break;
					case TransmitData.GET_FOUR_INFO:
						value = TransmitData.sendData(ch_state);
						break;
					case TransmitData.GET_FIVE_INFO:
						value = TransmitData.sendData(ch_state);
						break;
					case TransmitData.GET_SIX_INFO:
						value = TransmitData.sendData(ch_state);
						break;
					case TransmitData.GET_SEVEN_INFO:
						value = TransmitData.sendData(ch_state);
						break;
					case TransmitData.SET_TIME_ONE:
						value=TransmitData.sendData(ch_state);
						break;
					case TransmitData.GET_THREE_INFO:
						value=TransmitData.sendData(ch_state);
						break;
					}

					// True means the frame is written at once through handler; false, for
					// SET_TIME_ONE and any unlisted state, enables notifications first so the
					// write waits for onDescriptorWrite.
					boolean isNotificationFlag = false;
					switch (ch_state) {

					case TransmitData.GET_ONE_INFO:
					case TransmitData.GET_TWO_INFO:					
					case TransmitData.GET_FOUR_INFO:					
					case TransmitData.GET_FIVE_INFO:
					case TransmitData.GET_SIX_INFO:
					case TransmitData.GET_SEVEN_INFO:
					case TransmitData.GET_THREE_INFO:	
						isNotificationFlag = true;
						break;
					case TransmitData.SET_TIME_ONE:
						isNotificationFlag=false;
						break;
					}
					if (isNotificationFlag) {
						Message msg = Message.obtain(handler, 0);
						msg.sendToTarget();
					} else {
						ableYHNotification(uService, uCharac);
					}
				}
			}

		}

	}
	

	@Override
	public void writeDataToPedometer(UUID uService, UUID uCharac, int command) {
		if (mGatt == null) {
			return;
		} else {
			BluetoothGattService service = mGatt.getService(uService);
			if (service == null) {
				Log.e("====", "HRP service not found!");
			} else {
				List<BluetoothGattCharacteristic> lists = service
						.getCharacteristics();
				for (BluetoothGattCharacteristic charac : lists) {
					Log.v("cuid", charac.getUuid().toString());
				}
				mCharac = service.getCharacteristic(uCharac);
				if (mCharac == null) {
					Log.e("====",
							"HEART RATE Copntrol Point charateristic not found!");
					return;
				} else {
					// The frame is only staged here; it is sent once the CCC descriptor write
					// succeeds, and stays unsent if the descriptor is missing.
					value = TransmitData.sendData(command);
					
					ableYHNotification(uService, uCharac);

				}

			}
		}
	}

	@Override
	public void writeDataToPedometer(UUID uService, UUID uCharac, byte[] bytes) {
		if (mGatt != null) {
			BluetoothGattService service = mGatt.getService(uService);
			if (service == null) {
				Log.e("====", "HRP service not found!");
			} else {
				List<BluetoothGattCharacteristic> lists = service
						.getCharacteristics();
				for (BluetoothGattCharacteristic charac : lists) {
					System.out.println(charac.getUuid().toString()+"cuuid");
				}
				// The static pair is what onDescriptorWrite writes, so it must hold this frame.
				mCharac = service.getCharacteristic(uCharac);
				value = bytes;
				
				if (mCharac == null) {
					Log.e("====","HEART RATE Copntrol Point charateristic not found!");
					return;
				} else {
					ableYHNotification(uService, uCharac);
					// The frame is also written directly after a fixed 2000 ms sleep on the
					// calling thread, besides the write handler makes when onDescriptorWrite
					// succeeds.
					mCharac.setValue(bytes);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mGatt.writeCharacteristic(mCharac);
				}
			}
		}
	}

	
}
