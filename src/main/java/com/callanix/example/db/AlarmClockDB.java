/*
 * SQLite helper for alarm_clock.db. On first creation it runs the two table statements held in
 * string resources, and the constructor opens a writable handle in mSQLiteDB. The version stays 1
 * and onUpgrade does nothing.
 */
package com.callanix.example.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrito.simpleclock.R;

/**
 * 闹钟数据库，建表语句来自字符串资源；构造时打开可写的 mSQLiteDB，用完调用 close()
 */
public class AlarmClockDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "alarm_clock.db";
	private static final int DB_VERSION = 1;

	private Context mContext;
	protected SQLiteDatabase mSQLiteDB;

	public AlarmClockDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		// Opening the database can run onCreate, which reads mContext through getStringValue, so
		// mContext must be assigned first.
		mSQLiteDB = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getStringValue(R.string.alarm_clock_sql));
		db.execSQL(getStringValue(R.string.song_sql));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/* 取字符串资源 */
	public String getStringValue(int resId) {
		return mContext.getString(resId);
	}
}
