/*
 * Helpers for the tests. They start the app by its launcher intent and wait for the main list,
 * read and write alarms through AlarmClockDao, inspect ShadowAlarmManager registrations, and pass
 * activity results by hand. Waiting is polling: waitFor idles the main looper, tests its condition
 * and sleeps 10 ms, failing after 10 s. waitForNewAdapter and startAppController build on it to
 * wait until the list's adapter is replaced.
 */
package com.callanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.util.SharedPrefManager;
import com.renrito.simpleclock.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * 测试与启动器共用：按清单的启动 Intent 启动应用，等待后台线程的结果
 */
public class AppRunner {
	/* 按启动器的 Intent 启动主界面，等列表载入 */
	public static <T extends Activity> T startApp() throws Exception {
		// The explicit type argument passes the caller's activity type through to the controller.
		return AppRunner.<T>startAppController().get();
	}

	/* 同上，返回界面的控制器（可销毁它） */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startAppController() throws Exception {
		// SharedPrefManager 的单例会留着上一个测试的 Application
		Field instance = SharedPrefManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A static field, so the target is null, and the value is cleared to null.
		instance.set(null, null);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launcher component, so callers never name the main activity.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// With old null, any non-null adapter ends the wait.
		waitForNewAdapter(controller.get(), null);
		return controller;
	}

	/* 在表中存一个闹钟，返回带ID的闹钟 */
	public static AlarmClockBean insertAlarm(String title, int type, String date, String time, String cycle,
			int ifOpen) {
		AlarmClockBean bean = new AlarmClockBean();
		bean.setTitle(title);
		bean.setType(type);
		bean.setDate(date);
		bean.setTime(time);
		bean.setCycle(cycle);
		bean.setSongPath("");
		bean.setIfOpen(ifOpen);
		bean.setHowWarn(0);
		bean.setBgPath("");
		bean.setRemark("备注" + title);
		AlarmClockDao dao = new AlarmClockDao(RuntimeEnvironment.getApplication());
		// The DAO returns the new row id as a long; it is narrowed to int for the bean.
		bean.setAlarmClockId((int) dao.insertAlarmClock(bean));
		dao.close();
		return bean;
	}

	/* 按ID读表中的闹钟 */
	public static AlarmClockBean findAlarm(int id) {
		AlarmClockDao dao = new AlarmClockDao(RuntimeEnvironment.getApplication());
		AlarmClockBean bean = dao.findAlarmClockById(id);
		dao.close();
		return bean;
	}

	/* AlarmManager 中一个响铃所属的闹钟ID（PendingIntent 的 "bean"） */
	public static int alarmIdOf(ShadowAlarmManager.ScheduledAlarm alarm) {
		return ((AlarmClockBean) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("bean"))
				.getAlarmClockId();
	}

	/* AlarmManager 中这个闹钟的响铃时间 */
	public static long triggerOf(ShadowAlarmManager alarms, int alarmClockId) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarmIdOf(alarm) == alarmClockId) {
				return alarm.triggerAtTime;
			}
		}
		// Fails the test when no registration carries that id.
		throw new AssertionError("没有注册");
	}

	/* 主界面列表的适配器 */
	public static ListAdapter adapter(Activity main) {
		return ((ListView) main.findViewById(R.id.alarm_lv)).getAdapter();
	}

	/* 等主界面的列表换上新的适配器（列表重新载入） */
	public static ListAdapter waitForNewAdapter(Activity main, ListAdapter old) {
		// Compared by identity: only a new adapter object counts, so a list refreshed in place
		// would not end the wait.
		waitFor(() -> adapter(main) != null && adapter(main) != old);
		return adapter(main);
	}

	/* parent 中 id 那个 TextView 的文字 */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/* 界面中 id 那个 TextView 的文字 */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/* 把结果交回打开它的界面 */
	public static void returnResult(Activity from, Activity to) {
		Intent intent = new Intent(to, from.getClass());
		// Robolectric matches this intent to one that 'to' started for a result to find the
		// request code, so naming the target class is enough.
		shadowOf(to).receiveResult(intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/* owner 中匿名 Thread 子类的、还活着的线程 */
	public static Set<Thread> threadsOf(Class<?> owner) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches any class nested in owner, anonymous or named, by the owner's name followed
			// by "$".
			if (thread.getClass().getName().startsWith(owner.getName() + "$")) {
				threads.add(thread);
			}
		}
		return threads;
	}

	/* 等 owner 中 before 之外的线程结束（最多各 2 秒），返回还活着的个数 */
	public static int joinNewThreadsOf(Class<?> owner, Set<Thread> before) throws InterruptedException {
		int alive = 0;
		for (Thread thread : threadsOf(owner)) {
			if (!before.contains(thread)) {
				// Up to 2 s per thread, so the longest wait grows with the number of new threads.
				thread.join(2000);
				alive += thread.isAlive() ? 1 : 0;
			}
		}
		return alive;
	}

	/* 反复执行主线程消息，直到条件成立 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs queued main-thread messages, so results posted by background threads are
			// handled before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
