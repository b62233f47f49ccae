/*
 * Opens or creates the SQLite file through SQLiteOpenHelper, which calls onCreate on the first
 * open and onUpgrade when DATABASE_VERSION rises above the stored version.
 */
package com.belravel.nba.mobile.media.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's table of media ids marked read ("entry": mediaid, isread), in the same database file
 * the vertical video pages use.
 */
public class ViewedMediaDbHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ViewedMedia.db";

	/**
	 * IF NOT EXISTS makes the statement do nothing when the table already exists, so onUpgrade can
	 * rerun it without dropping saved rows.
	 */
	private static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE IF NOT EXISTS entry (_id INTEGER PRIMARY KEY, mediaid TEXT, isread INTEGER )";

	public ViewedMediaDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
