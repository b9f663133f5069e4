/*
 * Computes each alarm's next ring time and schedules it with AlarmManager as an exact RTC_WAKEUP
 * alarm that opens LockActivity carrying the bean. getRingTime does the calculation; setNextAlarm,
 * setAlarmClock and updateAlarmClock give it a start date and pass the result to register. Each
 * alarm's PendingIntent uses the alarm id as its request code, so registering again replaces the
 * old schedule. cancelAlarm matches it without the bean, since PendingIntent matching ignores
 * extras. Everything goes through BaseApplication.Instance, so these methods must run after the
 * application's onCreate.
 */
package com.callanix.example.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.callanix.example.BaseApplication;
import com.callanix.example.activity.LockActivity;
import com.callanix.example.bean.AlarmClockBean;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟的计算与注册：每个闹钟一个 PendingIntent（请求码为闹钟ID），到时打开 LockActivity
 */
public class AlarmUtil {

	/*
	 * 取得响铃时间
	 * 
	 * @param mode 1：dateOrCycle 为日期 yyyy-MM-dd，返回那天 time 的时间；2：dateOrCycle 为周期，返回现在之后第一个在周期内的 time
	 */
	public static long getNextAlarmTime(int mode, String dateOrCycle, String time) {
		if (mode == 1) {
			// Mode 1 only parses the date and time; any other mode treats dateOrCycle as a cycle
			// counted from today.
			return DateUtil.String2Date(dateOrCycle + " " + time).getTime();
		}
		return getRingTime(dateOrCycle, DateUtil.getNowDate(), time);
	}

	/* "yyyy-MM-dd HH:mm" 是否晚于现在 */
	public static boolean isBigCurTime(String dateTime) {
		// Strictly later, so a time equal to now counts as past.
		return DateUtil.String2Date(dateTime).getTime() > System.currentTimeMillis();
	}

	/* 从 date 那天起注册下一次响铃 */
	public static void setNextAlarm(AlarmClockBean bean, String date) {
		register(bean, getRingTime(bean.getCycle(), date, bean.getTime()));
	}

	/* 从 "yyyy-MM-dd HH:mm" 起注册下一次响铃 */
	public static void setAlarmClock(AlarmClockBean bean, String dateTime) {
		String[] parts = dateTime.split(" ");
		// The text is split at the space into the date part and the "HH:mm" part.
		register(bean, getRingTime(bean.getCycle(), parts[0], parts[1]));
	}

	/* 重新注册 */
	public static void updateAlarmClock(AlarmClockBean bean) {
		// Cancelling first removes the old schedule even when nothing new is registered, for
		// example a one-time alarm that is already past.
		cancelAlarm(bean.getAlarmClockId());
		setNextAlarm(bean, bean.getDate());
	}

	/* 取消闹钟 */
	public static void cancelAlarm(int alarmClockId) {
		getAlarmManager().cancel(getPendingIntent(alarmClockId, null));
	}

	/*
	 * 从 date 那天（早于今天则从今天）起，周期内第一个晚于现在的响铃时间；一次性闹钟只看 date 那天，已过返回 0
	 */
	public static long getRingTime(String cycle, String date, String time) {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getNextAlarmTime(1, date, time));
		if ("-1".equals(cycle)) {
			// One-time alarms never move to another day. For a one-time 07:00 alarm dated today,
			// viewed at 08:00, the result is 0.
			return c.getTimeInMillis() > now ? c.getTimeInMillis() : 0;
		}
		// If the start day's time has passed, counting restarts from today's time, and then from
		// tomorrow if that has passed too. For a 07:00 alarm checked on Saturday at 08:00, this
		// gives Sunday 07:00.
		if (c.getTimeInMillis() <= now) {
			c.setTimeInMillis(getNextAlarmTime(1, DateUtil.getNowDate(), time));
			if (c.getTimeInMillis() <= now) {
				c.add(Calendar.DATE, 1);
			}
		}
		// 星期：1 周一 … 7 周日
		List<String> days = Arrays.asList(cycle.split(","));
		// Walks forward one day at a time until the weekday is in the cycle. Seven steps cover
		// every weekday once. Continuing the example with cycle "1,2,3,4,5": Sunday is not in the
		// cycle, so the result is Monday 07:00.
		for (int i = 0; i < 7; i++) {
			// Converts Calendar's Sunday = 1 … Saturday = 7 into this code's Monday = 1 … Sunday =
			// 7. Sunday (1) gives (1 + 5) % 7 + 1 = 7, and Monday (2) gives 1.
			String week = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
			if (days.contains(week)) {
				break;
			}
			c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}

	private static void register(AlarmClockBean bean, long timeInMillis) {
		// A time of 0 or less means nothing will ring; any existing schedule is left as it is.
		if (timeInMillis <= 0) {
			return;
		}
		getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, timeInMillis,
				getPendingIntent(bean.getAlarmClockId(), bean));
	}

	private static PendingIntent getPendingIntent(int alarmClockId, AlarmClockBean bean) {
		Intent intent = new Intent(BaseApplication.Instance, LockActivity.class);
		// Starting an activity from a non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bean != null) {
			intent.putExtra("bean", bean);
		}
		// FLAG_UPDATE_CURRENT puts the new bean into an existing matching PendingIntent instead of
		// keeping the old extras.
		return PendingIntent.getActivity(BaseApplication.Instance, alarmClockId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmManager getAlarmManager() {
		return (AlarmManager) BaseApplication.Instance.getSystemService(Context.ALARM_SERVICE);
	}
}
