/*
 * Robolectric tests of the ring path: the background service that registers alarms, the lock
 * screen that a fired alarm opens, and the music service it starts. Alarms are inserted straight
 * into the database with AppRunner. Starting the app makes the main screen start the registering
 * service, and runNextService takes it from the shadow's queue and runs it. Registrations are read
 * back through ShadowAlarmManager, each identified by the bean in its PendingIntent.
 */
package com.callanix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.callanix.example.activity.LockActivity;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.service.SetAlarmTimeService;
import com.callanix.example.util.AlarmUtil;
import com.callanix.example.util.DateUtil;
import com.callanix.example.util.SharedPrefManager;
import com.callanix.example.view.SliderRelativeLayout;
import com.renrito.simpleclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/* 已注册闹钟的ID，排序 */
	private List<Integer> scheduledIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			ids.add(AppRunner.alarmIdOf(alarm));
		}
		Collections.sort(ids);
		return ids;
	}

	/* 运行下一个启动的服务 */
	private <T extends Service> T runNextService() {
		// Consumes the queued intent; the service class is resolved through the package manager,
		// then created and given one start command with start id 1.
		Intent intent = shadowOf(app).getNextStartedService();
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(info.serviceInfo.name);
			return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// 到时打开锁屏界面，响铃和震动，注册下一次；返回只提示；滑到右端停止并关闭
	@Test
	public void alarmRingsUntilSlidOff() throws Exception {
		new SharedPrefManager(app).setIsFirst(false);
		AlarmClockBean bean = AppRunner.insertAlarm("喝水", 1, DateUtil.getNowDate(), "23:59", "1,2,3,4,5,6,7", 1);
		// The file name has two dots, like the ring file in the add-screen test.
		String song = "/sdcard/Music/my.song.mp3";
		bean.setSongPath(song);
		bean.setHowWarn(2);
		AlarmClockDao dao = new AlarmClockDao(app);
		dao.updateAlarmClock(bean);
		dao.close();
		// 主界面启动的后台服务注册闹钟
		AppRunner.startApp();
		AppRunner.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		runNextService();
		// The intent the alarm would deliver is captured, then the alarm is cancelled and the
		// started services cleared, so later checks see only what the lock screen does.
		Intent ringIntent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		AlarmUtil.cancelAlarm(bean.getAlarmClockId());
		shadowOf(app).clearStartedServices();

		LockActivity lock = Robolectric.buildActivity(LockActivity.class, ringIntent).setup().get();
		// Runs work the lock screen posted to the main thread before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = lock.getWindow().getDecorView();
		assertEquals("喝水", AppRunner.text(root, R.id.title_tv));
		assertEquals("23:59", AppRunner.text(root, R.id.time_tv));
		Calendar c = Calendar.getInstance();
		// The date line starts with the month (1-based, hence + 1) and the day.
		assertTrue(AppRunner.text(root, R.id.date_week_tv)
				.startsWith((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Only the fired alarm is registered again, since it repeats on all seven days.
		assertEquals(Collections.singletonList(bean.getAlarmClockId()), scheduledIds());

		// 响铃服务循环播放这首歌
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent music = shadowOf(app).peekNextStartedService();
		assertEquals("alarm.clock.service.action", music.getAction());
		assertEquals(song, music.getStringExtra("songPath"));
		Service service = runNextService();
		// Read by reflection because the test has no other access to the service's player.
		MediaPlayer player = (MediaPlayer) getField(service, "mediaPlayer");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		// Back only shows a toast; the screen stays until the slider is used.
		lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请先滑动结束响铃！", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());

		SliderRelativeLayout slider = lock.findViewById(R.id.slider_ryt);
		View icon = lock.findViewById(R.id.slider_icon_tv);
		long t = SystemClock.uptimeMillis();
		// The gesture stays on the icon's vertical centre: down just inside its left edge, move to
		// the middle, and release 10 px from the right end.
		float y = icon.getTop() + icon.getHeight() / 2f;
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, icon.getLeft() + 5, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, slider.getWidth() - 10, y, 0));
		// 解锁反馈的震动 200 毫秒后停止
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		// Sliding off stops the music service started by the ring.
		assertEquals("alarm.clock.service.action", shadowOf(app).getNextStoppedService().getAction());
		assertTrue(lock.isFinishing());
	}

	/**
	 * getDeclaredField looks only at the runtime class, so the field must be declared there and
	 * not in a superclass.
	 */
	private static Object getField(Object target, String name) throws Exception {
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	// 主界面启动后台服务；服务注册开着的、还没到的闹钟，不注册关着的；过了的每天闹钟改为今天，注册下一次
	@Test
	public void serviceKeepsOpenAlarmsRegistered() throws Exception {
		new SharedPrefManager(app).setIsFirst(false);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		String tomorrow = DateUtil.Date2String(c.getTime());
		// From tomorrow, back two days gives yesterday.
		c.add(Calendar.DATE, -2);
		String yesterday = DateUtil.Date2String(c.getTime());
		AlarmClockBean daily = AppRunner.insertAlarm("每天", 1, DateUtil.getNowDate(), "23:59", "1,2,3,4,5,6,7", 1);
		AlarmClockBean once = AppRunner.insertAlarm("一次", 1, tomorrow, "08:00", "-1", 1);
		AppRunner.insertAlarm("关着", 1, tomorrow, "08:00", "-1", 0);
		AppRunner.insertAlarm("过期", 1, yesterday, "08:00", "-1", 1);
		AlarmClockBean late = AppRunner.insertAlarm("昨天", 1, yesterday, "23:59", "1,2,3,4,5,6,7", 1);
		AlarmClockBean rang = AppRunner.insertAlarm("响过", 1, DateUtil.getNowDate(), "00:00", "1,2,3,4,5,6,7", 1);

		AppRunner.startApp();
		AppRunner.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(SetAlarmTimeService.class.getName(),
				shadowOf(app).peekNextStartedService().getComponent().getClassName());
		runNextService();
		// Compared with the sorted ids, so this order assumes ids grow with insertion. The closed
		// alarm and the past one-time alarm are the two left out.
		List<Integer> open = Arrays.asList(daily.getAlarmClockId(), once.getAlarmClockId(), late.getAlarmClockId(),
				rang.getAlarmClockId());
		assertEquals(open, scheduledIds());
		assertEquals(DateUtil.getNowDate(), AppRunner.findAlarm(late.getAlarmClockId()).getDate());
		// 今天已响过的每天闹钟：下一次是明天
		assertEquals(tomorrow + " 00:00",
				DateUtil.DateToString(new Date(AppRunner.triggerOf(alarms, rang.getAlarmClockId()))));

		// A minute of main-looper time passes without the registrations changing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(open, scheduledIds());
	}
}
