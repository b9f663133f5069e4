/*
 * Checks MainActivity through Robolectric. It covers the default alarm stored on first run, the
 * empty-list tip, how an expired one-time alarm is drawn, the browse-type and more popups,
 * pressing back twice to exit, and the per-row switch. Each test seeds rows or preferences first
 * and then starts the app through AppRunner, so the first load reads what was seeded. List reloads
 * are awaited with waitForNewAdapter, which is given the adapter seen before, instead of being
 * read at once.
 */
package com.callanix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.callanix.example.AppRunner.adapter;
import static com.callanix.example.AppRunner.text;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callanix.example.activity.AlarmClockActivity;
import com.callanix.example.activity.LockActivity;
import com.callanix.example.activity.MainActivity;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.util.DateUtil;
import com.callanix.example.util.SharedPrefManager;
import com.callanix.example.view.SwitchView;
import com.callanix.example.view.SwitchViewState;
import com.renrito.simpleclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// 首次运行存入默认闹钟，列表显示它，头部显示今天
	@Test
	public void firstRunStoresAndListsDefaultAlarm() throws Exception {
		// In a fresh Robolectric app the first-run flag is still unset, so the default alarm is
		// inserted.
		MainActivity main = AppRunner.startApp();
		ListAdapter adapter = adapter(main);
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, null);
		assertEquals("起床闹钟", text(row, R.id.title));
		// The cycle text is the cycle name, a space and the time: 每天 + " " + 05:00.
		assertEquals("每天 05:00", text(row, R.id.cycle));
		assertTrue(SwitchViewState.isChecked((SwitchView) row.findViewById(R.id.switch_sv)));
		assertEquals(View.GONE, main.findViewById(R.id.tip_llyt).getVisibility());
		Calendar c = Calendar.getInstance();
		// The day is zero-padded to two digits, for example 7 becomes 07.
		assertEquals(String.format("%02d", c.get(Calendar.DAY_OF_MONTH)), text(main, R.id.day_tv));
		assertEquals(DateUtil.getNowDate(), text(main, R.id.date_tv));
		assertEquals(DateUtil.getCurDayInfo(), text(main, R.id.date_info_tv));
	}

	// 不是首次运行且没有闹钟时显示提示
	@Test
	public void emptyTableShowsTip() throws Exception {
		// Clearing the first-run flag before start skips the default insert, so the table stays
		// empty.
		new SharedPrefManager(RuntimeEnvironment.getApplication()).setIsFirst(false);
		MainActivity main = AppRunner.startApp();
		assertEquals(0, adapter(main).getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip_llyt).getVisibility());
	}

	// 过期的一次性闹钟：隐藏开关、显示提示，删除线加在原有的画笔标志上
	@Test
	public void expiredOnceAlarmIsStruckThrough() throws Exception {
		// A past date with cycle -1 makes a one-time alarm that has already expired.
		AppRunner.insertAlarm("开会", 1, "2020-01-01", "08:00", "-1", 1);
		MainActivity main = AppRunner.startApp();
		View row = adapter(main).getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.switch_sv).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tip_tv).getVisibility());
		int flags = ((TextView) row.findViewById(R.id.title)).getPaintFlags();
		assertTrue((flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue((flags & Paint.ANTI_ALIAS_FLAG) != 0);
		// 一次 is CommonUtil's name for cycle -1, followed by the time.
		assertEquals("一次 08:00", text(row, R.id.cycle));
	}

	// 浏览类型窗口选择纪念日，只显示纪念日；重新载入后仍按纪念日；再选全部显示所有
	@Test
	public void browseTypeFiltersListAndKeepsItOnReload() throws Exception {
		AppRunner.insertAlarm("起床", 1, DateUtil.getNowDate(), "06:00", "1,2,3,4,5", 1);
		// Type 3 is the one the memorial filter keeps, as the single filtered row shows.
		AppRunner.insertAlarm("结婚纪念日", 3, DateUtil.getNowDate(), "09:00", "-1", 1);
		MainActivity main = AppRunner.startApp();
		ListAdapter old = adapter(main);
		assertEquals(2, old.getCount());

		main.findViewById(R.id.browse_type_llyt).performClick();
		// Popups are read from the application shadow, which records the most recent one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.memorial_tv).performClick();
		assertFalse(popup.isShowing());
		ListAdapter filtered = AppRunner.waitForNewAdapter(main, old);
		assertEquals("纪念日", text(main, R.id.title_tv));
		assertEquals(1, filtered.getCount());
		assertEquals("结婚纪念日", text(filtered.getView(0, null, null), R.id.title));

		// 添加界面返回 RESULT_OK 时重新载入
		main.findViewById(R.id.add_btn).performClick();
		Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
		// Delivers RESULT_OK straight to onActivityResult without running the add screen.
		shadowOf(main).receiveResult(add, MainActivity.RESULT_OK, null);
		ListAdapter reloaded = AppRunner.waitForNewAdapter(main, filtered);
		// Still one row, so the memorial filter survived the reload.
		assertEquals(1, reloaded.getCount());

		main.findViewById(R.id.browse_type_llyt).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.all_tv).performClick();
		assertEquals(2, AppRunner.waitForNewAdapter(main, reloaded).getCount());
	}

	// 更多窗口，其他四项只关闭窗口；闹钟关闭窗口并打开添加界面
	@Test
	public void moreMenuOpensAddScreen() throws Exception {
		MainActivity main = AppRunner.startApp();
		main.findViewById(R.id.list_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.create_birthday_tv).performClick();
		assertFalse(popup.isShowing());
		// Null means the birthday item started no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.list_btn).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.create_clock_tv).performClick();
		assertFalse(popup.isShowing());
		ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AlarmClockActivity.class.getName(), add.intent.getComponent().getClassName());
		// The add screen is started for a result with request code 1.
		assertEquals(1, add.requestCode);
	}

	// 第一次按返回只提示，2 秒内再按退出；超过 2 秒要重新按两次；关闭后主界面的检查线程结束
	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		// The snapshot is taken before start, so MainActivity's checking thread shows up as a
		// larger set.
		Set<Thread> before = AppRunner.threadsOf(MainActivity.class);
		ActivityController<MainActivity> controller = AppRunner.startAppController();
		MainActivity main = controller.get();
		assertTrue(AppRunner.threadsOf(MainActivity.class).size() > before.size());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed (true) and only shows a toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再点击一次退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Moves the main looper clock forward 2100 ms, past the two-second window, so the next
		// press counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());

		// This press comes within two seconds of the previous one, so the activity finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
		// Expects none of the MainActivity threads started since the snapshot to be left once the
		// activity is destroyed.
		assertEquals(0, AppRunner.joinNewThreadsOf(MainActivity.class, before));
	}

	// 列表中关掉开关存 IfOpen 0 并取消闹钟，打开则存 1 并注册闹钟
	@Test
	public void listSwitchStoresAndSchedules() throws Exception {
		MainActivity main = AppRunner.startApp();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// Id 1 is the default alarm inserted on first run.
		AlarmClockBean bean = AppRunner.findAlarm(1);
		View row = adapter(main).getView(0, null, null);
		SwitchView sv = row.findViewById(R.id.switch_sv);

		// The default alarm starts switched on, so the first click turns it off.
		sv.performClick();
		assertEquals(0, AppRunner.findAlarm(bean.getAlarmClockId()).getIfOpen());
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals("闹钟已关闭", ShadowToast.getTextOfLatestToast());

		sv.performClick();
		assertEquals(1, AppRunner.findAlarm(bean.getAlarmClockId()).getIfOpen());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The PendingIntent given to AlarmManager opens LockActivity when the alarm rings.
		Intent ring = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LockActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals("闹钟已开启", ShadowToast.getTextOfLatestToast());

		sv.performClick();
		// A third click switches the alarm off again and removes the scheduled alarm.
		assertNull(alarms.getNextScheduledAlarm());
	}
}
