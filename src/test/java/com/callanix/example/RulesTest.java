/*
 * Pins the rules of CommonUtil, DateDistance and AlarmUtil: names for cycle strings, millisecond
 * gaps split into days, hours, minutes and seconds, and next ring times. Expected times are built
 * with at() from the current Calendar in the default time zone, so the checks work on any run
 * date.
 */
package com.callanix.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callanix.example.util.AlarmUtil;
import com.callanix.example.util.CommonUtil;
import com.callanix.example.util.DateDistance;
import com.callanix.example.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * 周期名称、时间差与响铃时间的规则
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private static long at(Calendar day, int hour, int minute) {
		// Clones the calendar so the caller's day is not changed. Seconds and milliseconds are
		// zeroed so the result compares exactly with a time given only to the minute.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/* 1 周一 … 7 周日 */
	private static String week(Calendar c) {
		// Maps Calendar's Sunday-first numbering to Monday = 1. Sunday (1) gives (1+5)%7+1 = 7,
		// Monday (2) gives 7%7+1 = 1, and Saturday (7) gives 12%7+1 = 6.
		return String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
	}

	@Test
	public void cycleValues() {
		assertEquals("每天", CommonUtil.getCycleValue("1,2,3,4,5,6,7"));
		assertEquals("工作日", CommonUtil.getCycleValue("1,2,3,4,5"));
		assertEquals("周末", CommonUtil.getCycleValue("6,7"));
		assertEquals("一次", CommonUtil.getCycleValue("-1"));
	}

	@Test
	public void dateDistanceRules() {
		long diff = ONE_DAY + 2 * 3600 * 1000L + 3 * 60 * 1000L + 4 * 1000L;
		// One day, 2 hours, 3 minutes and 4 seconds split into {1, 2, 3, 4}.
		assertArrayEquals(new long[] { 1, 2, 3, 4 }, DateDistance.getDistanceTimes(diff));
		// 3599 s splits into 59 minutes and 59 seconds, with no carry into hours.
		assertArrayEquals(new long[] { 0, 0, 59, 59 }, DateDistance.getDistanceTimes(3599 * 1000L));
		// Exactly one day is not bigger; the check is strict.
		assertFalse(DateDistance.isBigOneDay(ONE_DAY));
		assertTrue(DateDistance.isBigOneDay(ONE_DAY + 1));
	}

	// 模式 1：那天那个时间
	@Test
	public void nextAlarmTimeOfDate() {
		Calendar day = Calendar.getInstance();
		// set() keeps the current time of day; at() then overwrites the hour, minute, second and
		// millisecond.
		day.set(2026, Calendar.JANUARY, 2);
		assertEquals(at(day, 7, 30), AlarmUtil.getNextAlarmTime(1, "2026-01-02", "07:30"));
	}

	// 模式 2：现在之后第一个在周期内的那一天，过了这周的那天就到下周
	@Test
	public void nextAlarmTimeOfCycleWrapsToNextWeek() {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// 今天的 00:00 已过：下周的今天
		assertEquals(at(today, 0, 0) + 7 * ONE_DAY, AlarmUtil.getNextAlarmTime(2, week(today), "00:00"));
		// 昨天那个星期几：6 天后
		assertEquals(at(today, 0, 0) + 6 * ONE_DAY, AlarmUtil.getNextAlarmTime(2, week(yesterday), "00:00"));
		// 每天：还没到就是今天，已过就是明天
		assertEquals(at(today, 23, 59), AlarmUtil.getNextAlarmTime(2, "1,2,3,4,5,6,7", "23:59"));
		assertEquals(at(tomorrow, 0, 0), AlarmUtil.getNextAlarmTime(2, "1,2,3,4,5,6,7", "00:00"));
		// 周末与工作日：落在周期内的第一天
		long weekend = AlarmUtil.getNextAlarmTime(2, "6,7", "00:00");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(weekend);
		assertTrue("6,7".contains(week(c)));
		// The next weekend 00:00 lies after now and no more than a week after today's midnight.
		assertTrue(weekend > System.currentTimeMillis() && weekend <= at(today, 0, 0) + 7 * ONE_DAY);
		long workday = AlarmUtil.getNextAlarmTime(2, "1,2,3,4,5", "00:00");
		c.setTimeInMillis(workday);
		assertTrue(Integer.parseInt(week(c)) <= 5);
		// On a Friday the next workday midnight is Monday, which is today's midnight plus 3 days,
		// the largest possible gap.
		assertTrue(workday <= at(today, 0, 0) + 3 * ONE_DAY);
	}

	@Test
	public void isBigCurTime() {
		assertTrue(AlarmUtil.isBigCurTime("2099-01-01 00:00"));
		assertFalse(AlarmUtil.isBigCurTime("2020-01-01 00:00"));
		// A time one minute in the past is not later than now.
		assertFalse(AlarmUtil.isBigCurTime(DateUtil.DateToString(new java.util.Date(System.currentTimeMillis() - 60000))));
	}
}
