/*
 * Exercises the Bluetooth link to the simulated pedometer held in the base class field pedometer.
 * Covered are binding by a code in settings, connecting and disconnecting from home, syncing
 * stored days, live counting, sending the user's body figures, and recovery when the link drops or
 * Bluetooth turns off. connectFromHome is the shared setup for a device bound earlier: it stores
 * the code, brings up the pedometer, opens home and presses search. Results are read from toasts,
 * YHApplication statics, SaveDataBase and the frames the pedometer received.
 */
package com.solmeLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.NorneTo.R;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.DBUserHelper;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class PedometerLinkTest extends AppTestBase {

	@Test
	public void bindingFindsAndConnectsThePedometerByItsCode() {
		bind();
		assertEquals(str(R.string.set_BingingSuccess), toast());
		assertTrue(pedometer.isConnected());
		assertTrue(YHApplication.bind);
		// A successful bind also clears the first-launch flag, so later launches take the tab path
		// checked in LaunchTest.
		assertFalse(YHApplication.getInstance().getSharedPreferences("isFrist", 0).getBoolean("isFrist", true));
		assertEquals("C0:FF:EE:00:00:01", YHApplication.deviceAddrass);
	}

	@Test
	public void bindingRefusesAShortCodeBluetoothOffAndAnAbsentPedometer() {
		SettingActivity settings = launch(SettingActivity.class);
		View root = settings.getWindow().getDecorView();
		EditText code = (EditText) root.findViewById(R.id.setting_pedometer_set_time);
		code.setText(CODE);
		click(root, R.id.pedometer_binging);
		// With Bluetooth still off, the bind is refused even though a full-length code was
		// entered.
		assertEquals(str(R.string.BluetoothNotOpen), toast());

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		code.setText("C0FFEE");
		// The field pads a short code with ? up to twelve characters. The six typed characters
		// become a twelve-character code, and the bind answers with the setting_rvc toast.
		assertEquals("C0FFEE??????", code.getText().toString());
		click(root, R.id.pedometer_binging);
		assertEquals(str(R.string.setting_rvc), toast());

		// A pedometer is now present, but the entered code is not its own. idle(9) lets the scan
		// run out, so the no_ble_devices toast appears and nothing is connected or bound.
		pedometer();
		code.setText("C0FFEE000002");
		click(root, R.id.pedometer_binging);
		idle(9);
		assertEquals(str(R.string.no_ble_devices), toast());
		assertFalse(pedometer.isConnected());
		assertFalse(YHApplication.bind);

		// a scan still finding devices 8 s after it began tells the scanning screen it timed out
		ShadowToast.reset();
		// Placing the scan start 9000 ms in the past makes the next scan(true) pass the 8 s limit
		// at once. It must stop scanning and show the same toast.
		YHApplication.currentTime = (int) System.currentTimeMillis() - 9000;
		YHApplication.mService.mBleController.scan(true);
		idle(0);
		assertEquals(str(R.string.no_ble_devices), toast());
		assertFalse(YHApplication.mService.isScaning);
	}

	/** A later launch: the pedometer was bound before, home connects to it with the search button. */
	private HomePageActivity connectFromHome() {
		// A code already under the "code" preference stands for a pedometer bound on an earlier
		// launch, and the search button connects by it.
		YHApplication.getInstance().getSharedPreferences("code", 0).edit().putString("code", CODE).commit();
		pedometer();
		HomePageActivity home = launch(HomePageActivity.class);
		click(home.getWindow().getDecorView(), R.id.search_button);
		idle(1);
		return home;
	}

	private static Object background(int drawable) {
		// Drawables are compared through their constant state, because two loads of the same
		// resource are distinct objects that share that state.
		return YHApplication.getInstance().getDrawable(drawable).getConstantState();
	}

	@Test
	public void homeSearchButtonConnectsAndDisconnects() {
		HomePageActivity home = connectFromHome();
		View search = home.findViewById(R.id.search_button);
		assertTrue(pedometer.isConnected());
		assertEquals(str(R.string.set_BlueConS), toast());
		// While connected, the search button's background is bluetooth_pressed. A second press
		// disconnects and returns it to bluetooth_default.
		assertEquals(background(R.drawable.bluetooth_pressed), search.getBackground().getConstantState());

		click(home.getWindow().getDecorView(), R.id.search_button);
		assertEquals(str(R.string.Lianjiedunkai), toast());
		assertFalse(YHApplication.bind);
		assertEquals(background(R.drawable.bluetooth_default), search.getBackground().getConstantState());
	}

	private static PedoMeter daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		// Calendar months are zero-based, so 1 is added to get the month number the database is
		// keyed by.
		return SaveDataBase.getPedometerInfo(YHApplication.getInstance(), c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void syncStoresTodayOnTheFirstLaunchAndTheWholeWeekLater() {
		HomePageActivity home = connectFromHome();
		// isFirst is forced on so the first sync takes the first-launch path, which stores only
		// today.
		YHApplication.isFirst = true;
		click(home.getWindow().getDecorView(), R.id.sync_btn);
		idle(1);
		assertEquals(1000, daysAgo(0).steps);
		assertEquals(0, daysAgo(1).steps);
		assertEquals("1000", text(home.getWindow().getDecorView(), R.id.textView2));

		click(home.getWindow().getDecorView(), R.id.sync_btn);
		idle(1);
		// The pedometer reports day d ago as 1000·(d+1) steps and 700·(d+1) distance. Today is
		// therefore 1000 steps, and six days ago is 7000 steps with 4900 distance.
		for (int d = 0; d < 7; d++) {
			assertEquals(1000 * (d + 1), daysAgo(d).steps);
			assertEquals(700 * (d + 1), daysAgo(d).distance);
		}
		assertEquals(str(R.string.bluetooth_updateDataYC), toast());

		// a whole frame written next reaches the pedometer, and no earlier request with it
		pedometer.received.clear();
		// A 16-byte frame of type 0x04 with one data byte 0x1E. Byte 15 holds the checksum, 0x04 +
		// 0x1E = 0x22.
		byte[] clear = new byte[16];
		clear[0] = 0x04;
		clear[1] = 0x1E;
		clear[15] = 0x22;
		YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_SEND_UUID, clear);
		idle(0);
		assertFalse(pedometer.received.isEmpty());
		// Every frame received must equal the one just written, so no request left from the sync
		// goes out alongside it.
		for (byte[] frame : pedometer.received) {
			assertArrayEquals(clear, frame);
		}
	}

	@Test
	public void syncWithBluetoothOnAndNothingBoundAsksToBindFirst() {
		pedometer();
		HomePageActivity home = launch(HomePageActivity.class);
		click(home.getWindow().getDecorView(), R.id.sync_btn);
		assertEquals(str(R.string.contTx), toast());
		// With nothing bound, the sync stops at the contTx toast and sends no frame at all.
		assertTrue(pedometer.received.isEmpty());
	}

	@Test
	public void countingShowsLiveStepsUntilStopped() {
		YHApplication.isEnunit = true; // as every launch sets it: miles
		HomePageActivity home = connectFromHome();
		View root = home.getWindow().getDecorView();
		// Start sets the pedometer counting and relabels the button bt_stop. walk(500) must then
		// bring the shown steps to 1500 and the miles to 0.65.
		click(root, R.id.start_btn);
		idle(1);
		assertTrue(pedometer.counting);
		assertEquals(str(R.string.bt_stop), text(root, R.id.start_btn));

		pedometer.walk(500);
		idle(0);
		assertEquals("1500", text(root, R.id.textView2));
		assertEquals("0.65", text(root, R.id.textView6));

		click(root, R.id.start_btn);
		// The stop press opens a loading dialog with the Stoping message. The pedometer stops
		// within idle(1), but the dialog closes only after idle(6) more.
		Dialog stopping = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.Stoping), text(stopping.getWindow().getDecorView(), R.id.id_tv_loadingmsg));
		idle(1);
		assertFalse(pedometer.counting);
		idle(6);
		assertFalse(stopping.isShowing());
	}

	@Test
	public void savingBasicInfoWritesTheUserToThePedometerAndStoresItOnItsAnswer() {
		SettingActivity settings = launch(SettingActivity.class);
		// Saving with nothing bound is refused with the home_page_blutooth_dialog toast.
		click(settings.getWindow().getDecorView(), R.id.reset_button);
		assertEquals(str(R.string.home_page_blutooth_dialog), toast());

		YHApplication.isEnunit = true; // as every launch sets it: in and lb, sent in cm and kg
		settings = bind();
		View root = settings.getWindow().getDecorView();
		((RadioButton) root.findViewById(R.id.radio_basic)).setChecked(true);
		// Male is sent and stored as 0. The stored height of 70 in goes out as 178 cm, since 70 ×
		// 2.54 = 177.8, taken to a whole number.
		click(root, R.id.setting_male_bt);
		click(root, R.id.reset_button);
		idle(3);
		assertEquals(60, pedometer.user[0]);
		assertEquals(178, pedometer.user[1]);
		assertEquals(61, pedometer.user[2]);
		assertEquals(0, pedometer.user[3]);
		// The progress dialog closes on the pedometer's answer, and the user row is written then.
		// The table holds exactly one row.
		assertFalse(SettingActivity.progressDialog.isShowing());
		Cursor row = new DBUserHelper(settings).getReadableDatabase().rawQuery("select * from userInfo", null);
		assertTrue(row.moveToFirst());
		assertEquals("0", row.getString(0));
		assertEquals("70", row.getString(1));
		assertEquals(1, row.getCount());

		// in cm and kg (a screen brought back without the launcher) the stored user is sent as shown
		YHApplication.isEnunit = false;
		root = launch(SettingActivity.class).getWindow().getDecorView();
		((RadioButton) root.findViewById(R.id.radio_basic)).setChecked(true);
		click(root, R.id.reset_button);
		idle(3);
		assertEquals(70, pedometer.user[1]);
	}

	@Test
	public void lostLinkIsClearedAndHomeScansAgainForTheBoundCode() {
		HomePageActivity home = connectFromHome();
		// dropLink cuts the link once. Home shows the Lianjiedunkai toast and, still holding the
		// bound code, scans and reconnects, so the pedometer is connected and bind is set again.
		pedometer.dropLink();
		idle(1);
		assertTrue(ShadowToast.showedToast(str(R.string.Lianjiedunkai)));
		assertTrue(pedometer.isConnected());
		assertTrue(YHApplication.bind);

		// The system broadcast that Bluetooth went off must clear bind and isBluetoothConnection
		// and reset the search button to bluetooth_default.
		YHApplication.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		idle(0);
		assertFalse(YHApplication.bind);
		assertFalse(YHApplication.isBluetoothConnection);
		assertEquals(background(R.drawable.bluetooth_default),
				home.findViewById(R.id.search_button).getBackground().getConstantState());
	}
}
