/*
 * Recomputes and re-registers the system alarm of each stored alarm clock. updateAlarm loads every
 * record through AlarmClockDao and hands each bean to updateAlarmDate. That method asks
 * AlarmUtil.getNextAlarmTime for the next ring, then cancels and re-sets the alarm by its id.
 * Before re-registering, a repeating alarm whose next ring is not in the future, or a daily one
 * more than a day away, has its date reset to today and saved back through a fresh DAO.
 */
package com.callanix.example.util;

import com.callanix.example.BaseApplication;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;

import java.util.ArrayList;

public class UpdateAlarmUtil {
	/* 更新所有的闹钟 */
	public static void updateAlarm() {
		// 取出所有的闹钟
		AlarmClockDao alarmClockDao = new AlarmClockDao(BaseApplication.Instance);
		ArrayList<AlarmClockBean> data = alarmClockDao.findAllAlarmClockAll();
		// The DAO is closed before the loop; each rewrite in updateAlarmDate opens and closes its
		// own.
		alarmClockDao.close();
		for (int i = 0; i < data.size(); i++) {
			AlarmClockBean alarmClockBean = data.get(i);
            updateAlarmDate(alarmClockBean);
		}
	}

                        //更新闹钟时间方法
	public static void updateAlarmDate(AlarmClockBean alarmClockBean) {
		// 闹钟的下一次时间
		long setTimeInMillis = 0;

		// Only alarms with ifOpen equal to 1 are processed; all others are left untouched.
		if (alarmClockBean.getIfOpen() == 1) {
			// Daily ("1,2,3,4,5,6,7") and one-shot ("-1") alarms pass mode 1 with the stored date;
			// weekday and weekend cycles pass mode 2 with the cycle string. Any other cycle string
			// leaves the time at 0, which the repeating branch below treats as already past.
			if (alarmClockBean.getCycle().equals("1,2,3,4,5,6,7")) {
				setTimeInMillis = AlarmUtil.getNextAlarmTime(1,
						alarmClockBean.getDate(), alarmClockBean.getTime());
			} else if (alarmClockBean.getCycle().equals("1,2,3,4,5")) {
				setTimeInMillis = AlarmUtil.getNextAlarmTime(2,
						alarmClockBean.getCycle(), alarmClockBean.getTime());
			} else if (alarmClockBean.getCycle().equals("6,7")) {
				setTimeInMillis = AlarmUtil.getNextAlarmTime(2,
						alarmClockBean.getCycle(), alarmClockBean.getTime());
			} else if (alarmClockBean.getCycle().equals("-1")) {
				setTimeInMillis = AlarmUtil.getNextAlarmTime(1,
						alarmClockBean.getDate(), alarmClockBean.getTime());
			}
			// 取得当前的系统时间
			long curTimeInMillis = System.currentTimeMillis();

			// 非一次性闹钟
			if (!alarmClockBean.getCycle().equals("-1")) {
				// If the next time is already past, the repeating alarm's date is reset to today
				// and saved, and its next ring from today is registered.
				if (setTimeInMillis > curTimeInMillis) {
					// 无效闹钟，时间相差超过一天,更新设置的时间
					long distanceTime = setTimeInMillis - curTimeInMillis;
					// Only a daily alarm gets its date rewritten here; weekday or weekend cycles
					// keep their stored date and are just re-registered.
					if (alarmClockBean.getCycle().equals("1,2,3,4,5,6,7")
							&& DateDistance.isBigOneDay(distanceTime)) {
						String nowDate = DateUtil.getNowDate();
						alarmClockBean.setDate(nowDate);
						AlarmClockDao alarmDao = new AlarmClockDao(
								BaseApplication.Instance);
						alarmDao.updateAlarmClock(alarmClockBean);
						alarmDao.close();
						AlarmUtil.cancelAlarm(alarmClockBean.getAlarmClockId());
						AlarmUtil.setNextAlarm(alarmClockBean, alarmClockBean.getDate());
					} else {
						AlarmUtil.cancelAlarm(alarmClockBean.getAlarmClockId());
						AlarmUtil.setNextAlarm(alarmClockBean, alarmClockBean.getDate());
					}
				} else {
					// 其他相差时间设置为0，更新设置的时间为当前时间
					String nowDate = DateUtil.getNowDate();
					// Reached when the next time equals or precedes now, including the 0 left by
					// an unmatched cycle string.
					alarmClockBean.setDate(nowDate);
					AlarmClockDao alarmDao = new AlarmClockDao(
							BaseApplication.Instance);
					alarmDao.updateAlarmClock(alarmClockBean);
					alarmDao.close();
					AlarmUtil.cancelAlarm(alarmClockBean.getAlarmClockId());
					AlarmUtil.setNextAlarm(alarmClockBean, alarmClockBean.getDate());
				}
			} else {
				// A one-shot alarm whose time has already passed is neither cancelled nor
				// re-registered here.
				if (setTimeInMillis > curTimeInMillis) {
					// 无效闹钟，时间相差超过一天,更新设置的时间
					long distanceTime = setTimeInMillis - curTimeInMillis;
					if (alarmClockBean.getCycle().equals("1,2,3,4,5,6,7")
							&& DateDistance.isBigOneDay(distanceTime)) {
						String nowDate = DateUtil.getNowDate();
						alarmClockBean.setDate(nowDate);
						AlarmClockDao alarmDao = new AlarmClockDao(
								BaseApplication.Instance);
						alarmDao.updateAlarmClock(alarmClockBean);
						alarmDao.close();
						AlarmUtil.cancelAlarm(alarmClockBean.getAlarmClockId());
						AlarmUtil.setNextAlarm(alarmClockBean, alarmClockBean.getDate());
					} else {
						AlarmUtil.cancelAlarm(alarmClockBean.getAlarmClockId());
						AlarmUtil.setNextAlarm(alarmClockBean, alarmClockBean.getDate());
					}
				}
			}
		}
	}
}
