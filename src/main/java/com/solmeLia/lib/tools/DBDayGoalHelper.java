/*
 * Opens daygoal.db at version 1 and makes its single text column on the first open; the goal is
 * stored as text, and onUpgrade leaves the table unchanged.
 */
package com.solmeLia.lib.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table daygoal: the daily step goal, one row.
 */
public class DBDayGoalHelper extends SQLiteOpenHelper {

	public DBDayGoalHelper(Context context) {
		super(context, "daygoal.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table daygoal(daygoal text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
