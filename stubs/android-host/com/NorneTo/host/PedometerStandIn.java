/*
 * Stand-in for the BLE pedometer, a device that cannot be had here. It runs on Robolectric's
 * Bluetooth shadows: it switches the adapter on, advertises, offers the pedometer's GATT service
 * when the app connects, and answers each frame the app writes from its own data, as the device
 * would. Used by the start (AppStart) and the tests.
 */
package com.NorneTo.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solmeLia.lib.bluetooth.YHService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PedometerStandIn {
	/** Advertising data: flags 0x06 (LE general discoverable, no BR/EDR), then a short name. */
	private static final byte[] ADVERTISING = { 0x02, 0x01, 0x06, 0x04, 0x09, 'Y', 'H', 'P' };

	public final String address;
	/** Per day, today first: steps, calories, distance (m), active seconds, sleep and good-sleep minutes. */
	public final int[][] days;
	/** The user frame last written: weight, height, stride, gender, unit. */
	public int[] user = { 60, 170, 70, 0, 1 };
	/** The daily step goal that the pedometer keeps. */
	public int goal = 7000;
	/** Every frame the app wrote, in order. */
	public final List<byte[]> received = new ArrayList<byte[]>();
	public boolean counting;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifier;
	private final Handler radio = new Handler(Looper.getMainLooper());
	/** GATT_CONN_TIMEOUT, the status that a link lost out of range reports. */
	private static final int LINK_TIMEOUT = 8;
	private boolean timedOut;

	public PedometerStandIn(String address, int[][] days) {
		this.address = address;
		this.days = days;
	}

	/** Turns Bluetooth on and starts advertising, so that the app's scans find the pedometer. */
	public PedometerStandIn install() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
				ScanRecord.parseFromBytes(ADVERTISING), -50, SystemClock.elapsedRealtimeNanos()));
		return this;
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
	}

	/** Walks: today's figures grow, and while counting a live frame tells the app. */
	public void walk(int steps) {
		int[] today = days[0];
		today[0] += steps;
		today[1] += steps * 40;
		today[2] += steps * user[2] / 100;
		today[3] += steps / 2;
		if (counting) {
			send(frame(0x04, join(three(today[0]), three(today[1]), three(today[2]), three(today[3]))));
		}
	}

	/** The radio link drops, as when the pedometer goes out of range: the link times out. */
	public void dropLink() {
		timedOut = true;
		shadowOf(gatt).notifyDisconnection(address);
	}

	private void accept(BluetoothGatt connection) {
		gatt = connection;
		app = shadowOf(gatt).getGattCallback();
		BluetoothGattService service = new BluetoothGattService(YHService.YH_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notifier = characteristic(YHService.YH_RECEIVE_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		notifier.addDescriptor(new BluetoothGattDescriptor(YHService.CCC,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notifier);
		service.addCharacteristic(characteristic(YHService.YH_SEND_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE));
		service.addCharacteristic(characteristic(YHService.YH_USERC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notifier);
		shadowOf(gatt).setGattCallback(new Relay());
		shadowOf(gatt).notifyConnection(address);
	}

	private static BluetoothGattCharacteristic characteristic(UUID uuid, int property) {
		return new BluetoothGattCharacteristic(uuid, property, BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	/**
	 * Hands every event to the app, and reads each frame the app writes. A link change reaches the
	 * app later, as over the air, and not at all once the app has closed that connection.
	 */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			int linkStatus = timedOut ? LINK_TIMEOUT : status;
			timedOut = false;
			radio.post(() -> {
				if (!shadowOf(g).isClosed()) {
					app.onConnectionStateChange(g, linkStatus, newState);
				}
			});
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			app.onCharacteristicWrite(g, ch, status);
			byte[] request = ch.getValue().clone();
			radio.post(() -> answer(request));
		}
	}

	/**
	 * Requests are F5 01 kind length 5A payload checksum B5, the checksum being the low byte of
	 * the sum of the bytes between F5 and itself. The goal request is the 16-byte typed frame
	 * 4B 00 .. 00 checksum, the checksum over bytes 0 to 14; its reply is laid out the same, with
	 * the goal in bytes 1 to 3. Any other frame gets no answer.
	 */
	private void answer(byte[] request) {
		received.add(request);
		int n = request.length;
		if (n == 16 && request[0] == 0x4B && (byte) sum(request, 0, 15) == request[15]) {
			byte[] reply = join(new byte[] { 0x4B }, three(goal), new byte[12]);
			reply[15] = (byte) sum(reply, 0, 15);
			send(reply);
			return;
		}
		if (n < 7 || request[0] != (byte) 0xF5 || request[n - 1] != (byte) 0xB5
				|| (byte) sum(request, 1, n - 2) != request[n - 2]) {
			return;
		}
		int kind = request[2];
		byte[] payload = new byte[request[3] - 1];
		System.arraycopy(request, 5, payload, 0, payload.length);
		switch (kind) {
		case 0x01: // set user: 00, weight, height, stride, gender, unit
			for (int i = 0; i < 5; i++) {
				user[i] = payload[i + 1] & 0xFF;
			}
			send(frame(0x01, new byte[] { 1 }));
			break;
		case 0x02: // user request
			send(frame(0x02, join(two(user[0]), new byte[] { (byte) user[1], (byte) user[2],
					(byte) user[3], (byte) user[4] })));
			break;
		case 0x03: // set time
			send(frame(0x03, new byte[] { 1 }));
			break;
		case 0x04: // 01 start, 00 stop counting
			counting = payload[0] == 1;
			send(frame(0x04, new byte[] { payload[0] }));
			break;
		case 0x05: // the record of the day that many days ago
			int[] d = days[payload[0]];
			send(frame(0x05, join(three(d[0]), three(d[1]), three(d[2]), two(d[3]), two(d[4]), two(d[5]))));
			break;
		}
	}

	/** Answers are F5 command length payload checksum B5, the checksum over command to payload. */
	private static byte[] frame(int command, byte[] payload) {
		byte[] f = join(new byte[] { (byte) 0xF5, (byte) command, (byte) payload.length }, payload,
				new byte[2]);
		f[f.length - 2] = (byte) sum(f, 1, f.length - 2);
		f[f.length - 1] = (byte) 0xB5;
		return f;
	}

	/**
	 * The frame goes straight to the app's callback, whether or not the app has enabled
	 * notifications. A real BLE peripheral notifies only after the client has written the enable
	 * value to that characteristic's CCC descriptor.
	 */
	private void send(byte[] frame) {
		notifier.setValue(frame);
		app.onCharacteristicChanged(gatt, notifier);
	}

	private static int sum(byte[] b, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++) {
			s += b[i];
		}
		return s;
	}

	private static byte[] three(int v) {
		return new byte[] { (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private static byte[] two(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	private static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
