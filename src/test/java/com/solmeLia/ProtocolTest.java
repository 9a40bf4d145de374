/*
 * Checks the byte frames exchanged with the pedometer: ResolveData's validation and decoding of
 * received frames, TransmitData's building of requests, and HexStringUntil's multi-byte reads.
 * Received frames are built either by bytes, which narrows ints to bytes, or by typed, which lays
 * out a 16-byte frame with its checksum. Several tests first install a handler on
 * YHService.mActivityHandler, because decoding posts its messages there.
 */
package com.solmeLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.NorneTo.R;

import com.solmeLia.lib.bluetooth.TransmitData;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.HexStringUntil;
import com.solmeLia.lib.tools.ResolveData;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.lib.tools.YHHandler;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.calendar.CalendarUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The pedometer's frames, both ways. */
public class ProtocolTest extends AppTestBase {

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			// The cast keeps only the low eight bits, so 0xF5 becomes the byte −11.
			b[i] = (byte) v[i];
		}
		return b;
	}

	@Test
	public void receivedFramesNeedStartLengthChecksumAndEndExceptDayRecords() {
		// A valid short frame is 0xF5, then 0x01, a type 0x01, a zero length, the checksum 0x01 +
		// 0x01 = 0x02, and 0xB5. Changing the checksum or the final byte makes it invalid.
		assertTrue(ResolveData.CheckRecvData(bytes(0xF5, 0x01, 0x01, 0x00, 0x02, 0xB5)));
		assertFalse(ResolveData.CheckRecvData(bytes(0xF5, 0x01, 0x01, 0x00, 0x03, 0xB5)));
		assertFalse(ResolveData.CheckRecvData(bytes(0xF5, 0x01, 0x01, 0x00, 0x02, 0x00)));
		// With 0x05 as the second byte, the frame passes without the 0xB5 end byte. The next frame
		// fails even though its checksum, 0x01 + 0x80 = 0x81, matches.
		assertTrue(ResolveData.CheckRecvData(bytes(0xF5, 0x05, 0x01, 0x00, 0x06)));
		assertFalse(ResolveData.CheckRecvData(bytes(0xF5, 0x01, 0x80, 0x00, 0x81, 0xB5)));
	}

	@Test
	public void badFramesAskForTodaysDataOnlyOnce() {
		final List<Integer> asked = new ArrayList<Integer>();
		YHService.mActivityHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				asked.add(msg.what);
			}
		};
		// Both frames carry a wrong checksum. Only one message, what 10, reaches the handler, so a
		// repeated bad frame does not ask again.
		ResolveData.DecodeRecvData(bytes(0xF5, 0x01, 0x01, 0x00, 0x09, 0xB5));
		ResolveData.DecodeRecvData(bytes(0xF5, 0x01, 0x01, 0x00, 0x09, 0xB5));
		idle(0);
		assertEquals(Arrays.asList(10), asked);
	}

	@Test
	public void sleepOverADayIsStoredAsZero() {
		YHService.mActivityHandler = new Handler(Looper.getMainLooper());
		// With getTime at 2, the decoded day record is stored two days back, which is where it is
		// read below.
		YHApplication.getTime = 2;
		// steps 1000, calories 2000, distance 700, 600 s active, sleep 1441 min, good sleep 1440 min
		byte[] f = bytes(0xF5, 0x05, 0x0F, 0, 0x03, 0xE8, 0, 0x07, 0xD0, 0, 0x02, 0xBC, 0x02, 0x58,
				0x05, 0xA1, 0x05, 0xA0, 0, 0xB5);
		int sum = 0;
		// The checksum adds bytes 1 through 17 and keeps the low byte in byte 18. The bytes are
		// signed, but the low byte of the sum is the same either way.
		for (int i = 1; i < 18; i++) {
			sum += f[i];
		}
		f[18] = (byte) sum;
		ResolveData.DecodeRecvData(f);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -2);
		PedoMeter p = SaveDataBase.getPedometerInfo(YHApplication.getInstance(), c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(1000, p.steps);
		// 600 active seconds are stored as 10 minutes. The 1441 minutes of sleep, more than a
		// day's 1440, are stored as 0, while the 1440 good minutes are kept.
		assertEquals(10, p.activityTtime);
		assertEquals(0, p.sleepTime);
		assertEquals(1440, p.goodSleepTime);
	}

	@Test
	public void sentFramesCarryDayUserAndTime() {
		assertArrayEquals(bytes(0xF5, 0x01, 0x05, 0x02, 0x5A, 0x02, 0x64, 0xB5),
				TransmitData.sendData(TransmitData.GET_THREE_INFO));

		TransmitData.userInfo.clear();
		TransmitData.userInfo.addAll(Arrays.asList("60", "178", "61", "0", "1"));
		// The checksum starts at the second byte: 0x01 + 0x01 + 0x07 + 0x5A + 0x00 = 0x63. The
		// user bytes add 60 + 178 + 61 + 0 + 1 = 300, and bytes narrows 399 to its low byte, 143.
		assertArrayEquals(bytes(0xF5, 0x01, 0x01, 0x07, 0x5A, 0x00, 60, 178, 61, 0, 1, 0x63 + 300, 0xB5),
				TransmitData.sendData(TransmitData.SET_USER_INFO));

		int[] now;
		byte[] time;
		do { // again if the clock ticked over a second meanwhile
			now = CalendarUtil.getTime();
			time = TransmitData.sendData(TransmitData.SET_TIME);
		} while (!Arrays.equals(now, CalendarUtil.getTime()));
		for (int i = 0; i < 6; i++) {
			// Each time field is sent as BCD, its decimal digits read as hex. For example, 59
			// seconds goes out as 0x59, which is 89 unsigned.
			assertEquals(Integer.parseInt(String.valueOf(now[i]), 16), time[i + 1] & 0xFF);
		}

		// 16-byte frames end in the low byte of the sum of the bytes before it
		TransmitData.deviceId = "C0FFEE".toCharArray();
		// The expected value adds 0x3D to the six character codes and narrows the sum to a byte.
		assertEquals((byte) (0x3D + 'C' + '0' + 'F' + 'F' + 'E' + 'E'),
				TransmitData.sendData(TransmitData.SET_DEVICE_ID)[15]);
	}

	/** A 16-byte frame: type first, then the given bytes, and the checksum in byte 15. */
	private static byte[] typed(int... v) {
		byte[] f = new byte[16];
		for (int i = 0; i < v.length; i++) {
			f[i] = (byte) v[i];
			// Byte 15 accumulates each byte as it is written, so it ends as the low byte of their
			// sum. Unfilled bytes stay zero.
			f[15] += f[i];
		}
		return f;
	}

	@Test
	public void typedFramesReachTheirHandlers() {
		View home = launch(HomePageActivity.class).getWindow().getDecorView();
		// With YHHandler installed, decoded frames update TransmitData and the home screen opened
		// just before.
		YHService.mActivityHandler = new YHHandler(YHApplication.getInstance());
		ResolveData.DecodeRecvData(typed(0x4B, 0x00, 0x2E, 0xE0)); // goal 12000
		ResolveData.DecodeRecvData(typed(0x09, 0x00, 0x04, 0xD2)); // 1234 steps
		idle(0);
		assertEquals(12000, TransmitData.setDataGoald);
		assertEquals("1234", text(home, R.id.textView2));

		// home figures whose steps are missing leave the screen as it was
		Bundle figures = new Bundle();
		// A null first entry stands for missing steps. Message 4 carrying this list must leave the
		// step count untouched.
		figures.putStringArrayList("HOME_TIMES", new ArrayList<String>(Arrays.asList(null, "1", "2", "3")));
		Message m = Message.obtain(YHService.mActivityHandler, 4);
		m.setData(figures);
		m.sendToTarget();
		idle(0);
		assertEquals("1234", text(home, R.id.textView2));
	}

	@Test
	public void bytesAreReadUnsignedBigEndian() {
		byte[] b = bytes(0x01, 0xFF, 0x80, 0x7F);
		// Each byte is read unsigned, so 0x01, 0xFF, 0x80 give 0x01FF80 = 130944 rather than a
		// negative value. Big-endian order puts the first byte highest.
		assertEquals(0x01FF80, HexStringUntil.GetThreeByte(b, 0));
		assertEquals(0xFF80, HexStringUntil.GetTwoByte(b, 1));
	}
}
