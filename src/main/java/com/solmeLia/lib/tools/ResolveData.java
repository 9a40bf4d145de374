/*
 * Decodes packets received from a Bluetooth pedometer and turns them into app state, stored
 * records and numbered messages to YHService.mActivityHandler. DecodeRecvData is the entry point.
 * Frames starting with 0xF5 are validated by CheckRecvData and dispatched on their command byte.
 * Any packet that reaches the end of that stage is dispatched again on its first byte if it is at
 * least 16 bytes long and its last byte matches the sum of the others. Results go to static fields
 * of YHApplication and its mPedoMeter, to the "home", "time" and "yesTime" preferences, and to the
 * database through SaveDataBase. The thread started by syncDataThread re-sends a data request
 * whenever DecodeRecvData stops advancing nCurDataCount.
 */
package com.solmeLia.lib.tools;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solmeLia.lib.bluetooth.TransmitData;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.ui.calendar.CalendarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ResolveData {

	private final static String TAG = "ResolveData";
	/**
	 * Reply list for the second dispatch stage; DecodeRecvData replaces it with a fresh list for
	 * each packet before adding to it.
	 */
	private static ArrayList<String> data = new ArrayList<String>();
	/**
	 * Holds the "time" preferences from the last first-time save in DecodeRecvData; BaoCun reads
	 * the same file directly rather than through this field.
	 */
	public static SharedPreferences share;

	/**
	 * Returns false and sends message 28 when the date stored in the "time" preferences is later
	 * than the pedometer's date. The comparison goes year first, then month within the same year,
	 * then day within the same month. For example, a stored month of 5 against a pedometer month
	 * of 4 in the same year gives false. With nothing stored, the getInt defaults of 0 make it
	 * return true for any positive pedometer year. Equal dates pass.
	 */
	public static boolean BaoCun() {
		    if(YHApplication.getInstance().getSharedPreferences("time",0) != null){
			int year = YHApplication.getInstance().getSharedPreferences("time",0).getInt("year", 0);
			int month = YHApplication.getInstance().getSharedPreferences("time",0).getInt("month", 0);
			int day = YHApplication.getInstance().getSharedPreferences("time",0).getInt("day", 0);
			System.out.println("share"+year+"年"+month+"月"+day+"日");

			if(year > YHApplication.mPedoMeter.year){
				Message msg = Message.obtain(YHService.mActivityHandler,28);
				msg.sendToTarget();
				return false;
			}
			if(year==YHApplication.mPedoMeter.year){
				if(month > YHApplication.mPedoMeter.month){
					Message msg = Message.obtain(YHService.mActivityHandler,28);
					msg.sendToTarget();
					return false;
				}
			}

			if(year==YHApplication.mPedoMeter.year){
				if(month == YHApplication.mPedoMeter.month){
					if(day > YHApplication.mPedoMeter.day){
					Message msg = Message.obtain(YHService.mActivityHandler,28);
					msg.sendToTarget();
					return false;
				}
			}
		}
		}
			return true;

	}

	/**
	 * Same date gate as BaoCun but against the "TwoDay" preferences, and it also rejects an equal
	 * day. The check is >= on day, so a stored date equal to the pedometer's date returns false
	 * and sends message 28.
	 */
	public static boolean isSaveTwoday(){
		if(YHApplication.getInstance().getSharedPreferences("TwoDay",0) != null){
			int year = YHApplication.getInstance().getSharedPreferences("TwoDay",0).getInt("year", 0);
			int month = YHApplication.getInstance().getSharedPreferences("TwoDay",0).getInt("month", 0);
			int day = YHApplication.getInstance().getSharedPreferences("TwoDay",0).getInt("day", 0);
			System.out.println("share"+year+"年"+month+"月"+day+"日");

			if(year > YHApplication.mPedoMeter.year){
				Message msg = Message.obtain(YHService.mActivityHandler,28);
				msg.sendToTarget();
				return false;
			}
			if(year==YHApplication.mPedoMeter.year){
				if(month > YHApplication.mPedoMeter.month){
					Message msg = Message.obtain(YHService.mActivityHandler,28);
					msg.sendToTarget();
					return false;
				}
			}

			if(year==YHApplication.mPedoMeter.year){
				if(month == YHApplication.mPedoMeter.month){
					if(day >= YHApplication.mPedoMeter.day){
						Message msg = Message.obtain(YHService.mActivityHandler,28);
						msg.sendToTarget();
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Validates an 0xF5 frame laid out as marker, command, payload length n, n payload bytes, then
	 * a checksum. For every command except 0x05, a 0xB5 trailer byte must follow the checksum. The
	 * do/while(false) block lets each failed test break straight to the false return.
	 */
	public static boolean CheckRecvData(byte[] data) {
		boolean bRtn = false;

		do {
			if ((data.length < 4) || (data[0] != (byte) 0xF5))
				break;

			// Because byte is signed, a length byte of 0x80 or above reads as negative and is
			// rejected on the next line.
			byte nLen = data[2];
			if ((nLen < 0) || (data.length < nLen + 4))
				break;
			if ((data[1] != 0x05) && ((data.length < nLen + 5) || (data[nLen + 4] != (byte) 0xB5)))
				break;

			// The checksum is the byte-truncated sum of command, length and payload. For example,
			// F5 01 01 00 needs 0x01+0x01+0x00 = 0x02 at index 4, then B5 at index 5.
			byte nChkVal = 0;

			for (int i = 1; i < nLen + 3; i++) {
				nChkVal = (byte) (nChkVal + data[i]);
			}

			if (nChkVal != data[nLen + 3])
				break;

			bRtn = true;
		} while (false);

		return bRtn;
	}

	public static void DecodeRecvData(byte[] characteristic) {
		byte nCmd;
		// 校验数据. A frame of 16 bytes or more that opens with its type instead of 0xF5 skips the
		// 0xF5 stage and is checked and handled by type further down.
		boolean typed = characteristic.length >= 16 && characteristic[0] != (byte) 0xF5;
		// For an 0xF5 frame that fails validation, the failure counter is bumped and message 10 is
		// sent only while the counter stays below 2, so repeated bad frames do not flood the
		// handler.
		if (!typed && !CheckRecvData(characteristic)) {
			YHApplication.Time++;
			if (YHApplication.Time < 2) {
				Message msg = Message.obtain(YHService.mActivityHandler, 10);
				msg.sendToTarget();
			}
			return;
		}
		
		SharedPreferences home = YHApplication.getInstance().getSharedPreferences("home",0);

		// A typed frame gets command 0, which matches no case below, so it falls through to the
		// second stage.
		nCmd = typed ? 0 : characteristic[1];
		byte nLen = characteristic[2];
		// A goal of 0 is replaced by 10000 before any goal percentage is computed from it.
		if(YHApplication.goal == 0){
			YHApplication.goal = 10000;
		}
		switch (nCmd) {
		case 0x01:
			// Command 0x01 with a one-byte payload: any nonzero status sends message 9.
			if (nLen == 0x01 && characteristic[3] != 0) {
				Message msg = Message.obtain(YHService.mActivityHandler, 9);
				msg.sendToTarget();
			}
			break;
		case 0x02: {
			// Payload layout: weight as two bytes at 3-4, then single bytes for height, stride,
			// gender and unit at 5-8.
			if (nLen != 0x06)
				break;
			String weight1 = String.valueOf(HexStringUntil.GetTwoByte(characteristic, 3));
			String height1 = String.valueOf(characteristic[5] & 0xFF);
			String stride1 = String.valueOf(characteristic[6] & 0xFF);
			String gender1 = String.valueOf(characteristic[7] & 0xFF);
			String unit1 = String.valueOf(characteristic[8] & 0xFF);
			System.out.println(weight1+" "+height1+" "+stride1+" "+gender1+" "+unit1);
			DBUserHelper dbHelp = new DBUserHelper(YHApplication.getInstance());
			SQLiteDatabase db = dbHelp.getWritableDatabase();
			// Deleting first keeps userInfo at exactly one row, the one inserted next.
			db.execSQL("delete  from userInfo");
			db.execSQL("insert into userInfo(gender,height,weight,stride,isFristLogin,unit) values(?,?,?,?,?,?)",
					new Object[] {gender1, height1, weight1, stride1, "false",unit1});
		    // The read-back takes columns by position 0, 1, 2, 3 and 5. That lines up with the
		    // inserted values only when the table's columns are in the insert order.
		    Cursor cursor = db.rawQuery("select * from userInfo", null);
		    while (cursor.moveToNext()) {
				System.out.println("11");
				gender1 = cursor.getString(0); 
				height1 = cursor.getString(1);
				weight1 = cursor.getString(2);
				stride1 = cursor.getString(3);
				unit1 = cursor.getString(5);
			}
		    cursor.close();
		    System.out.println(weight1+" "+height1+" "+stride1+" "+gender1+" "+unit1+"14141414");
		    db.close();

			Message msg = Message.obtain(YHService.mActivityHandler, 27);
			msg.sendToTarget();
			
			break;
		}
		case 0x03:
			if (nLen == 0x01 && characteristic[3] == 1) {
				Message msg = Message.obtain(YHService.mActivityHandler, 10);
				msg.sendToTarget();
			}
			break;
		case 0x04:
			// Live step data is taken only while startJB is set; the twelve payload bytes are four
			// three-byte values. Time arrives in seconds and is divided by 60, so 150 becomes 2.
			if (nLen == 0x0C && YHApplication.startJB) {
				YHApplication.step = HexStringUntil.GetThreeByte(characteristic, 3);
				YHApplication.caloli = HexStringUntil.GetThreeByte(characteristic, 6);
				YHApplication.distance = HexStringUntil.GetThreeByte(characteristic, 9);
				YHApplication.time1 = HexStringUntil.GetThreeByte(characteristic, 12);
				YHApplication.time1 = YHApplication.time1/60;
				YHApplication.goaldData = (int) (YHApplication.step / YHApplication.goal * 100);
				Editor home_edit = home.edit();
				// clear() drops every other key in "home" so the file holds only this snapshot.
				home_edit.clear();
				home_edit.putInt("step", YHApplication.step);
				home_edit.putInt("calorie", YHApplication.caloli);
				home_edit.putInt("distance", YHApplication.distance);
				home_edit.putInt("time", YHApplication.time1);
				home_edit.putInt("dailyGoal", YHApplication.goaldData);
				home_edit.commit();
				System.out.println(YHApplication.time1+"Time1");
				System.out.println("hello");
				
				Message msg = Message.obtain(YHService.mActivityHandler, 25);
				msg.sendToTarget();
			}
			// A one-byte payload on command 0x04 is answered with message 26, regardless of
			// startJB.
			if (nLen == 0x01) {				
				Message msg = Message.obtain(YHService.mActivityHandler, 26);
				msg.sendToTarget();
			}
			break;
		case 0x05:
			if (characteristic[1] != 0x05)
				break;
			// A 0x05 frame must carry exactly 15 payload bytes. Any other length sends message 28
			// and returns before the second stage and before the packet counter is bumped.
			if (characteristic[2] != 0x0F) {
				Message msg = Message.obtain(YHService.mActivityHandler, 28);
				msg.sendToTarget();
				return;
			}
			
			// Payload offsets: steps 3-5, calories 6-8 and distance 9-11 as three-byte values,
			// then time 12-13, sleep 14-15 and good sleep 16-17 as two-byte values.
			int stepdata = HexStringUntil.GetThreeByte(characteristic, 3);
			int caloriedata = HexStringUntil.GetThreeByte(characteristic, 6);
			int distance = HexStringUntil.GetThreeByte(characteristic, 9);
			int time = HexStringUntil.GetTwoByte(characteristic, 12);
			time = time/60;
			int sleepdata = HexStringUntil.GetTwoByte(characteristic, 14);
			int	goodsleepdata = HexStringUntil.GetTwoByte(characteristic, 16);
			// Sleep values above 1440 are treated as invalid and stored as 0.
			if(sleepdata > 1440){
				sleepdata = 0;
			}
			if(goodsleepdata > 1440){
				goodsleepdata = 0;
			}
			YHApplication.mPedoMeter.steps = stepdata;
			YHApplication.mPedoMeter.calories = caloriedata;
			YHApplication.mPedoMeter.activityTtime = time;
			YHApplication.mPedoMeter.sleepTime = sleepdata;
			YHApplication.mPedoMeter.distance = distance;
			YHApplication.mPedoMeter.goodSleepTime = goodsleepdata;
			YHApplication.mPedoMeter.dailyGoal = (int) (stepdata / YHApplication.goal * 100);
			System.out.println("dailyGoal"+YHApplication.mPedoMeter.dailyGoal);
			
			Log.e("TAG", "-------------"+stepdata+"step," +
											caloriedata+"calore,"+
											distance+"distance,"+
											time+"time,"+
											sleepdata+"sleep,"+
											goodsleepdata+"sleep1,/n"+YHApplication.getTime);
			// getTime selects which day this summary belongs to: 0 is handled as the current day,
			// 1 to 6 as earlier days that must pass BaoCun before saving.
			switch (YHApplication.getTime) {
			case 0:
				// The percentage is captured before saving so the "home" preferences get the same
				// value that was stored.
				final int dailyGoal = YHApplication.mPedoMeter.dailyGoal;
				HexStringUntil.setTime(0);
				java.util.Calendar cal = java.util.Calendar.getInstance();
				int hor = cal.get(java.util.Calendar.HOUR_OF_DAY);
                // Before noon, the sleep figures are kept in "yesTime" and zeroed in mPedoMeter,
                // so today's saved record carries no sleep. Case 1 later restores them into the
                // previous day's record.
                if (hor < 12) {
                    //保存前一天数据
                    SharedPreferences yesTime = YHApplication.getInstance().getSharedPreferences("yesTime",0);
                    Editor yesEdit = yesTime.edit();
                    yesEdit.clear();
                    yesEdit.putInt("sleepTime", sleepdata);
                    yesEdit.putInt("goodSleepTime", goodsleepdata);
                    yesEdit.commit();
                    //睡眠时间清空
                    YHApplication.mPedoMeter.sleepTime = 0;
                    YHApplication.mPedoMeter.goodSleepTime = 0;
                }
				//保存当天数据
                SaveDataBase.savePedometerInfo(YHApplication.getInstance(), YHApplication.mPedoMeter);
				Editor home_edit1 = home.edit();
				home_edit1.clear();
				home_edit1.putInt("step", stepdata);
				home_edit1.putInt("calorie", caloriedata);
				home_edit1.putInt("distance", distance);
				home_edit1.putInt("time", time);
				home_edit1.putInt("dailyGoal", dailyGoal);
				home_edit1.commit();
				Log.e("TAG", "===============YHApplication.isFirst="+YHApplication.isFirst);
				Log.e("TAG", "================YHApplication.isToday="+YHApplication.isToday);
                // On the first save, today's date is written to the "time" preferences that BaoCun
                // compares against. Message 29 is then sent, and the return skips the second
                // dispatch stage and the packet counter.
                if (YHApplication.isFirst) {
                    
                    share = YHApplication.getInstance().getSharedPreferences("time",0);
                    Editor edit1 = share.edit().clear();
                    edit1.putInt("year", YHApplication.mPedoMeter.year);
                    edit1.putInt("month", YHApplication.mPedoMeter.month);
                    edit1.putInt("day", YHApplication.mPedoMeter.day);
                    edit1.commit();
                    YHApplication.isFirst = false;
                    System.out.println("");
                    Message msg = Message.obtain(YHService.mActivityHandler,29);
                    System.out.println(YHApplication.mPedoMeter.year+"年"+YHApplication.mPedoMeter.month+"月"+YHApplication.mPedoMeter.day+"日");
                    System.out.println("保存成功0");
                    msg.sendToTarget();
                    return;
                } else if (YHApplication.isToday == 1) {
                    Message msg = Message.obtain(YHService.mActivityHandler,33);
                    msg.sendToTarget();
                } else {
                    Message msg = Message.obtain(YHService.mActivityHandler,18);
                    System.out.println("保存成功1");
                    System.out.println(YHApplication.mPedoMeter.year+"年"+YHApplication.mPedoMeter.month+"月"+YHApplication.mPedoMeter.day+"日");
                    msg.sendToTarget();
                }
				break;
			case 1:
				HexStringUntil.setTime(1);
				// The previous day is saved only if BaoCun allows it; before noon it takes the
				// sleep figures that case 0 set aside in "yesTime".
				if (BaoCun()) {		
                    java.util.Calendar cal1 = java.util.Calendar.getInstance();
                    int hor1 = cal1.get(java.util.Calendar.HOUR_OF_DAY);
                    if (hor1 < 12) {
                        SharedPreferences yesTime = YHApplication.getInstance().getSharedPreferences("yesTime",0);
                        int sleepTime = yesTime.getInt("sleepTime", 0);
                        int goodSleepTime = yesTime.getInt("goodSleepTime", 0);
                        YHApplication.mPedoMeter.sleepTime = sleepTime;
                        YHApplication.mPedoMeter.goodSleepTime = goodSleepTime;
                        System.out.println(YHApplication.mPedoMeter.year);
                        System.out.println("sleepTime"+sleepTime+"goodSleepTime"+goodSleepTime);
                    }
					SaveDataBase.savePedometerInfo(YHApplication.getInstance(), YHApplication.mPedoMeter);
					Message msg = Message.obtain(YHService.mActivityHandler,19);
					System.out.println(YHApplication.mPedoMeter.year+"年"+YHApplication.mPedoMeter.month+"月"+YHApplication.mPedoMeter.day+"日");
					System.out.println("保存成功2");
					msg.sendToTarget();
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Days 2 to 6 reply with message getTime + 18, so getTime 3 sends message 21.
				HexStringUntil.setTime(YHApplication.getTime);
				if (BaoCun()) {
					SaveDataBase.savePedometerInfo(YHApplication.getInstance(), YHApplication.mPedoMeter);
					System.out.println("保存成功"+YHApplication.getTime);
					System.out.println(YHApplication.mPedoMeter.year+"年"+YHApplication.mPedoMeter.month+"月"+YHApplication.mPedoMeter.day+"日");
					Message msg = Message.obtain(YHService.mActivityHandler,
							YHApplication.getTime + 18);
					msg.sendToTarget();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		// Every packet reaching this point advances the counter watched by the sync thread, which
		// treats an unchanged value as a stalled transfer.
		nCurDataCount++;
		
		ArrayList<Byte> mData = new ArrayList<Byte>();
		int len = characteristic.length;
		byte chara = 0;
		// chara accumulates the byte-truncated sum of every byte except the last, which the check
		// below compares with the last byte.
		for (int i = 0; i < len; i++) {
			mData.add(characteristic[i]);
			if (i < len-1) {
				chara += characteristic[i];
			}
		}
		// Each packet gets a reply list of its own: a message still waiting for the handler keeps
		// the list it was sent with.
		data = new ArrayList<String>();
		// Packets shorter than 16 bytes, or whose trailing byte differs from the low eight bits of
		// that sum, end here.
		if ((len < 16) || ((characteristic[len-1] & 0xFF) != (chara & 0xFF)))
			return;

		switch (characteristic[0]) {
		case TransmitData.GET_USER_INFO:
			String[] userInfo = new String[6]; 
			Bundle mBundleUserInfo = new Bundle();
			Message msgUserInfo = Message.obtain(YHService.mActivityHandler, 8);
			// Bytes 1-5 become five single-byte strings. Bytes 6-11 form one six-byte big-endian
			// number, computed as long in its upper terms so the product does not overflow int.
			for(int i = 0; i <5; i++){			
			userInfo[i] = String.valueOf(characteristic[i+1] & 0xFF);
			}
			
			userInfo[5] = String.valueOf((characteristic[6] & 0xFFL)*256*256*256*256*256+
					(characteristic[7] & 0xFFL)*256*256*256*256+
					(characteristic[8] & 0xFFL)*256*256*256+
					(characteristic[9] & 0xFF)*256*256+
					(characteristic[10] & 0xFF)*256+
					(characteristic[11]& 0xFF));
			mBundleUserInfo.putStringArray("GET_USER_INFO", userInfo);
			msgUserInfo.setData(mBundleUserInfo);
			msgUserInfo.sendToTarget();
			break;
		case TransmitData.SET_CLEAR_DATA:
			Bundle mBundle2_clear =new Bundle();
			Message msg2_clear = Message.obtain(YHService.mActivityHandler,16);
			data.add("ok");
			mBundle2_clear.putStringArrayList("SET_CLEAR_DATA", data);
			msg2_clear.setData(mBundle2_clear);
			msg2_clear.sendToTarget();
			break;
		// 0x84 gets the same "ok" reply as SET_CLEAR_DATA. Java forbids duplicate case labels, so
		// the two are different codes.
		case (byte) 0x84:

			Bundle mBundle2 =new Bundle(); 
			Message msg2 = Message.obtain(YHService.mActivityHandler,16); 
			data.add("ok");
			mBundle2.putStringArrayList("SET_CLEAR_DATA", data);
			msg2.setData(mBundle2);
			msg2.sendToTarget();
			break;
		case TransmitData.ACTIVITY_INFORMATION:
			Bundle mBundle7 =new Bundle(); 
			Message msg7 = Message.obtain(YHService.mActivityHandler,6);
			int number = 0;
			// Byte 1 selects the half of the activity record. With 0, steps come from bytes 6-8
			// and calories from bytes 12-14. With 1, distance comes from bytes 6-8 and activity
			// time from bytes 9-10, and the record is then saved.
			if ((characteristic[1] & 0xFF) == 0) {
				YHApplication.mPedoMeter.steps = ((characteristic[6] & 0xFF) * 256 * 256
						+ (characteristic[7] & 0xFF) * 256 + (characteristic[8] & 0xFF));
				double calorie = YHApplication.mPedoMeter.steps/1000.0;
				BigDecimal calorietosave = new BigDecimal(calorie); 
				calorie = calorietosave.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				YHApplication.mPedoMeter.calories = ((characteristic[12] & 0xFF) * 256 * 256
						+ (characteristic[13] & 0xFF) * 256 + (characteristic[14] & 0xFF));
			} else if ((characteristic[1] & 0xFF) == 1) {
				YHApplication.mPedoMeter.distance = ((characteristic[6] & 0xFF) * 256 * 256
						+ (characteristic[7] & 0xFF) * 256 + (characteristic[8] & 0xFF));
				double time1 = (characteristic[9] & 0xFF) * 256 + (characteristic[10] & 0xFF);
				YHApplication.mPedoMeter.activityTtime = (int) (Math.round(time1*100)/100.0);
				// The goal percentage here is steps divided by 100, capped at 100: 4250 steps
				// gives 42 and 12000 steps gives 120, which is capped to 100.
				YHApplication.mPedoMeter.dailyGoal = (int) (YHApplication.mPedoMeter.steps / 100);
				if(YHApplication.mPedoMeter.dailyGoal > 100){
					YHApplication.mPedoMeter.dailyGoal = 100;
				}
				
				CalendarUtil.setSaveDateAndId();

                SaveDataBase.savePedometerInfo(
                        YHApplication.getInstance(), YHApplication.mPedoMeter);
                
				// After saving, sleepTime starts again from 0 for the next round of sleep packets.
				YHApplication.mPedoMeter.sleepTime = 0;
				// saveDataTimes counts the day records still to fetch. While it stays at 0 or
				// above, the sleep request for the next day starts and HOME_GOALD is 209;
				// otherwise syncing stops and it is 109. Any other value of byte 1 sends 0.
				YHApplication.saveDataTimes --;
				Log.e("=====", "ACTIVITY_INFORMATION == "+YHApplication.saveDataTimes);
				if (YHApplication.saveDataTimes >= 0) {
				    syncDataThread(TransmitData.SLEPT_INFORMATION);
				    number = 209;
				} else {
				    syncThreadStop();
				    number = 109;
				}
			}
			msg7.setData(mBundle7);
			mBundle7.putInt("HOME_GOALD", number);
			msg7.sendToTarget();
			break;
		case TransmitData.SET_USER_INFO:
			Bundle mBundle8 = new Bundle();
			Message msg8 = Message.obtain(YHService.mActivityHandler, 9);
			data.add("ok");
			mBundle8.putStringArrayList("SET_USER_INFO", data);
			msg8.setData(mBundle8);
			msg8.sendToTarget();
			break;
		case 0x09:
			Bundle mBundle9 = new Bundle();
			Message msg9 = Message.obtain(YHService.mActivityHandler, 4);
			// HOME_TIMES gets four values in order: bytes 1-3, 7-9 and 10-12 as three-byte numbers
			// and bytes 13-14 as a two-byte number.
			data.add(String.valueOf((characteristic[1] & 0xFF) * 256 * 256
					+ (characteristic[2] & 0xFF) * 256 + (characteristic[3] & 0xFF)));
			data.add(String.valueOf((characteristic[7] & 0xFF) * 256 * 256
					+ (characteristic[8] & 0xFF) * 256 + (characteristic[9] & 0xFF)));
			data.add(String.valueOf((characteristic[10] & 0xFF) * 256 * 256
					+ (characteristic[11] & 0xFF) * 256 + (characteristic[12] & 0xFF)));
			data.add(String.valueOf((characteristic[13] & 0xFF) * 256 + (characteristic[14] & 0xFF)));
			mBundle9.putStringArrayList("HOME_TIMES", data);
			msg9.setData(mBundle9);
			msg9.sendToTarget();
			break;
		case TransmitData.GET_TIME:
			Log.v(TAG, "characteristic == "+characteristic);
			int day = characteristic[1] & 0xFF;
			break;
		case TransmitData.SET_TARGET_NUMBER_OF__STEPS:

			Toast.makeText(YHApplication.getInstance(), "Target number of steps set successfully!", Toast.LENGTH_LONG).show();
			Bundle mBundle11 =new Bundle(); 
			Message msg11 = Message.obtain(YHService.mActivityHandler,12);
			data.add("ok");
            mBundle11.putStringArrayList("YH_SETTING_GOALD", data);
            msg11.setData(mBundle11);
            msg11.sendToTarget();
			break;
		case TransmitData.SET_TIME:
			Bundle mBundle19 = new Bundle();
			Message msg19 = Message.obtain(YHService.mActivityHandler, 10);
			data.add("ok");
			mBundle19.putStringArrayList("SET_TIME", data);
			msg19.setData(mBundle19);
			msg19.sendToTarget();
			break;
		case TransmitData.SET_DEVICE_ID:
			Bundle mBundle61 = new Bundle();
			Message msg61 = Message.obtain(YHService.mActivityHandler, 11);
			data.add("ok");
			mBundle61.putStringArrayList("SET_DEVICE", data);
			msg61.setData(mBundle61);
			msg61.sendToTarget();
			break;
		case TransmitData.SLEPT_INFORMATION:
			int sleepType = characteristic[1] & 0xFF;
			// A sleep packet with type byte 240 is one slot of the day; any other type ends the
			// sleep stage and moves the sync to activity data.
			if (sleepType == 240) {
				sleepDataLength ++;
				// When byte 6 is nonzero, bytes 7-14 are summed and their integer average is
				// stored at the slot index from byte 5, if it fits the array. For example, a sum
				// of 20 stores 2. An average of 0 is stored as -1, so a sum of 7 gives -1.
				if ((characteristic[6]& 0xFF) != 0) {
					int sleepData = 0;
					for (int i = 0; i < 8; i++) {
						sleepData += characteristic[i+7] & 0xFF;
						Log.d("=====", "ResolveData  =  "+sleepData);
						Log.v(TAG,"characteristic.getValue()[i] & 0xff ==  "+String.valueOf(characteristic[i+7] & 0xFF));
					}
					int sleptIndex = characteristic[5] & 0xFF;
					int[] slept = YHApplication.mPedoMeter.slept;
					if (slept != null && sleptIndex < slept.length) {
						slept[sleptIndex] = sleepData/8;
						 if(sleepData/8==0){
			                    slept[sleptIndex] = -1;
			                }
					}
					Log.v(TAG,"sum == "+sleepData);
					// Every slot with any nonzero reading adds 15 to the sleep total.
					if (sleepData != 0) {
						YHApplication.mPedoMeter.sleepTime += 15;
					}
					// After 96 slots the sync moves on to activity data. Until then the counter is
					// set to the slot count, so the watchdog sees progress even though the write
					// above replaced the incremented value.
					if (sleepDataLength >= 96) {
						syncDataThread(TransmitData.ACTIVITY_INFORMATION);
						sleepDataLength = 0;
					} else {
						nCurDataCount = sleepDataLength;
					}
				}else if((characteristic[6] & 0xFF) == 0){
				    if (sleepDataLength >= 96) {
				        syncDataThread(TransmitData.ACTIVITY_INFORMATION);
				        sleepDataLength = 0;
				    } else {
				        nCurDataCount = sleepDataLength;
				    }
				}
			} else {
				syncDataThread(TransmitData.ACTIVITY_INFORMATION);
			}
			break;
		case TransmitData.GET_TARGET_NUMBER_OF__STEPS:
			     Log.v(TAG, "characteristic goald== "+characteristic);
			     Bundle mBundle2_goald =new Bundle(); 
			     Message msg2_goald = Message.obtain(YHService.mActivityHandler,7);              
	             // The goal is a three-byte big-endian value from bytes 1-3, sent as a string.
	             data.add((characteristic[1] & 0xFF) * 256 * 256
							+ (characteristic[2] & 0xFF) * 256 + (characteristic[3] & 0xFF) + "");
	             mBundle2_goald.putStringArrayList("SETTING_GOALD", data); 
	             msg2_goald.setData(mBundle2_goald);
	             msg2_goald.sendToTarget();
			break;
		default:
			break;

		}
		

	}

	/**
	 * The one running watchdog thread, if any; syncDataThread replaces it and syncThreadStop
	 * clears it.
	 */
	private static Thread mThread;
	/**
	 * Sleep slots received in the current sleep transfer; reset after 96 slots and whenever the
	 * watchdog re-sends a request.
	 */
	private static volatile int sleepDataLength = 0;
	/**
	 * Progress counter written by DecodeRecvData and reset by the watchdog.
	 */
	private static volatile int nCurDataCount = 0;
	/**
	 * Value of nCurDataCount at the watchdog's previous check; only the watchdog thread writes it.
	 */
	private static int nLastDataCount = 0;
	/**
	 * Set to ask the watchdog loop to exit at its next check.
	 */
	private static volatile boolean bBreak = false;
	
	/**
	 * Stops the watchdog both ways: the interrupt ends a pending sleep at once, and bBreak stops
	 * the loop at its next check.
	 */
	public static void syncThreadStop() {
		if(mThread != null){
			mThread.interrupt();
		}
		bBreak = true;
		mThread = null;
	}
	
	// Requests the data of that type again whenever no new packet arrived during the last 15 seconds.
	public static void syncDataThread(final byte type) {
		// bBreak and the interrupt stop the old thread. The one-second sleep gives it time to
		// leave its loop before the new thread clears bBreak again.
		bBreak = true;
		nCurDataCount = 0;
		if (mThread != null) {
			mThread.interrupt();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
		mThread = new Thread() {
			public void run() {
				bBreak = false;
				nLastDataCount = 0;
				while (true) {
					if(bBreak){
						break;
					}
					// On the first pass both counters are 0, so the request is sent at once. Later
					// it is re-sent only if no packet changed nCurDataCount during the previous 15
					// seconds.
					if (nLastDataCount == nCurDataCount ) {
						if (type == TransmitData.SLEPT_INFORMATION) {
							// A re-sent sleep request starts from a fresh 96-slot array, so slots
							// from a stalled transfer are not mixed in.
							YHApplication.mPedoMeter.slept = new int[96];
						}
						YHApplication.mService.mBleController.writeSomedayData(
								YHService.YH_SERVICE,
								YHService.YH_SEND_UUID,
								YHApplication.mDevice, type);
						nCurDataCount = 0;
						sleepDataLength = 0;
					}
					nLastDataCount = nCurDataCount;
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					if(Thread.interrupted()){
						break;
					}
					Log.i("======", "syncDataThread nLast"+nLastDataCount+" nCur"+nCurDataCount+" break "+bBreak);
				}
				Log.i("======", "syncDataThread end");
				mThread = null;
			}
		};
		mThread.start();
	}
	
}
