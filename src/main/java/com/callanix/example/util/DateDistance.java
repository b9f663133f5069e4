/*
 * Splits a millisecond difference into days, hours, minutes and seconds, and tests whether it
 * exceeds one day.
 */
package com.callanix.example.util;

/**
 * 时间差计算
 */
public class DateDistance {
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	/* 把毫秒时间差分为 {天, 时, 分, 秒} */
	public static long[] getDistanceTimes(long diff) {
		long day = diff / ONE_DAY;
		// Each unit subtracts the larger ones already counted: 90061000 ms gives 1 day, 1 hour, 1
		// minute and 1 second.
		long hour = diff / (60 * 60 * 1000) - day * 24;
		long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
		long sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
		return new long[] { day, hour, min, sec };
	}

	/* 时间差是否超过一天 */
	public static boolean isBigOneDay(long diff) {
		// Strictly greater, so exactly 24 hours returns false.
		return diff > ONE_DAY;
	}
}
