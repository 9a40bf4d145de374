/*
 * Opens user.db at version 1 and creates userInfo on the first open. Every column is text, numbers
 * too. Because readers go by position, the column order in the create statement is part of the
 * stored format.
 */
package com.solmeLia.lib.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table userInfo: the user's gender, height, weight, stride, first-login flag and unit, read
 * back by column position.
 */
public class DBUserHelper extends SQLiteOpenHelper {

	public DBUserHelper(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table userInfo(gender text, height text, weight text, stride text, isFristLogin text, unit text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
