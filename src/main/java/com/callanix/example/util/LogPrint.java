/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.callanix.example.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogPrint {
	private static final String TAG = "SimpleClock";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
