/*
 * Opens bitmap.db at schema version 1. SQLite runs onCreate on the first open to make the table,
 * and onUpgrade does nothing, so the schema stays as created.
 */
package com.solmeLia.lib.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table bitmaptbl: named pictures with the date they were set.
 */
public class DBBitmapHelper extends SQLiteOpenHelper {

	public DBBitmapHelper(Context context) {
		super(context, "bitmap.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table bitmaptbl(name text, year text, month text, day text, obj blob)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
