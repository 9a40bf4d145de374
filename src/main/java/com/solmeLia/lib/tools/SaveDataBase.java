/*
 * Each call opens its own helper on pedometer.db and closes the database before returning, so no
 * connection is kept between calls. savePedometerInfo stores a record under its date and
 * getPedometerInfo reads it back, both walking COLUMNS in the same order. The user pairs live
 * apart, in the user_data preferences file.
 */
package com.solmeLia.lib.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmeLia.lib.classes.PedoMeter;

/**
 * The local store: one pedometer record a day in SQLite, and the app's key/value pairs.
 */
public class SaveDataBase {
	/**
	 * One order serves the insert loop and the cursor reads by index 0 to 7. A change here must
	 * change the data array in savePedometerInfo and the getInt indexes together.
	 */
	private static final String[] COLUMNS = { "steps", "fuel", "calories", "distance",
			"sleepTime", "goodSleepTime", "activityTtime", "dailyGoal" };

	private static class PedometerHelper extends SQLiteOpenHelper {
		PedometerHelper(Context context) {
			super(context, "pedometer.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The primary key on the date is what makes replace overwrite a day's earlier row
			// instead of adding a second one.
			db.execSQL("create table pedometer(year integer, month integer, day integer, steps integer,"
					+ " fuel integer, calories integer, distance integer, sleepTime integer,"
					+ " goodSleepTime integer, activityTtime integer, dailyGoal integer,"
					+ " primary key(year, month, day))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Stores the record under its date, replacing an earlier record of that day. */
	public static void savePedometerInfo(Context context, PedoMeter p) {
		ContentValues values = new ContentValues();
		values.put("year", p.year);
		values.put("month", p.month);
		values.put("day", p.day);
		int[] data = { p.steps, p.fuel, p.calories, p.distance, p.sleepTime, p.goodSleepTime,
				p.activityTtime, p.dailyGoal };
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], data[i]);
		}
		SQLiteDatabase db = new PedometerHelper(context).getWritableDatabase();
		db.replace("pedometer", null, values);
		db.close();
	}

	/** The record of that day, or a record of zeros dated that day when none is stored. */
	public static PedoMeter getPedometerInfo(Context context, int year, int month, int day) {
		PedoMeter p = new PedoMeter();
		p.year = year;
		p.month = month;
		p.day = day;
		SQLiteDatabase db = new PedometerHelper(context).getReadableDatabase();
		Cursor c = db.query("pedometer", COLUMNS, "year=? and month=? and day=?",
				new String[] { "" + year, "" + month, "" + day }, null, null, null);
		// With no row, the eight values keep their default of 0.
		if (c.moveToFirst()) {
			p.steps = c.getInt(0);
			p.fuel = c.getInt(1);
			p.calories = c.getInt(2);
			p.distance = c.getInt(3);
			p.sleepTime = c.getInt(4);
			p.goodSleepTime = c.getInt(5);
			p.activityTtime = c.getInt(6);
			p.dailyGoal = c.getInt(7);
		}
		c.close();
		db.close();
		return p;
	}

	public static void saveUserInfo(Context context, String key, String value) {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously before returning.
		context.getSharedPreferences("user_data", 0).edit().putString(key, value).commit();
	}

	public static String getSaveDate(Context context, String key, String defaultValue) {
		// Returns defaultValue when the key was never saved.
		return context.getSharedPreferences("user_data", 0).getString(key, defaultValue);
	}
}
