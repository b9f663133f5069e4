/*
 * Drives ClockDetailActivity under Robolectric. Each test opens a detail screen by clicking a row
 * of the main list. It then presses the delete, close or next button and answers the confirm
 * dialog. Finally it checks the stored alarm, the shadow AlarmManager and the main list. setUp
 * starts a fresh MainActivity before each test. Tests that insert rows start the app again so the
 * list shows them. openDetail takes the Intent that MainActivity started for a result and builds
 * the detail activity from it, so no real activity stack is involved.
 */
package com.callanix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.callanix.example.AppRunner.text;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callanix.example.activity.ClockDetailActivity;
import com.callanix.example.activity.DetailBaseActivity;
import com.callanix.example.activity.MainActivity;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.util.DateUtil;
import com.renrito.simpleclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ClockDetailActivityTest {
	/**
	 * Tests replace this when they restart the app, and openDetail clicks this activity's list, so
	 * it must point at the latest MainActivity.
	 */
	private MainActivity main;
	/**
	 * Taken once in setUp; every scheduled-alarm assertion in this class reads it.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		main = AppRunner.startApp();
		alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
	}

	/* 在主界面的列表中点第 position 行，打开详情 */
	private ClockDetailActivity openDetail(int position) {
		ListView lv = main.findViewById(R.id.alarm_lv);
		// A fresh row view is built for the click, and the position is also passed as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// Takes the Intent that the click started for a result, so each openDetail call uses up
		// one started activity.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// setup() runs the lifecycle through resume, so the detail's views are filled before the
		// test reads them.
		return Robolectric.buildActivity(ClockDetailActivity.class, intent).setup().get();
	}

	/* AlarmManager 中详情那个闹钟的响铃时间 */
	private long triggerOf(ClockDetailActivity detail) {
		// Gives 0 when the extra is missing.
		return AppRunner.triggerOf(alarms, detail.getIntent().getIntExtra("alarm_clock_id", 0));
	}

	/* 点操作按钮，在确认对话框中按确定或取消 */
	private static void operate(Activity detail, int id, boolean ok) {
		detail.findViewById(id).performClick();
		// The latest dialog is the confirm dialog that the button click just showed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs work posted by the dialog button on the main looper, so its effects are in place
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 详情显示闹钟的标题、周期、下次响铃（AlarmManager 中它的响铃时间）、备注，今天的时间日期星期和背景；返回为 RESULT_CANCELED
	@Test
	public void detailShowsAlarm() throws Exception {
		// 工作日闹钟的下次响铃是下一个工作日
		AppRunner.insertAlarm("上班", 1, DateUtil.getNowDate(), "05:00", "1,2,3,4,5", 1);
		// 已过的一次性闹钟显示它自己的日期和时间
		AppRunner.insertAlarm("过期", 1, "2020-01-01", "08:00", "-1", 1);
		// Restarts the app so the list loads the two inserted rows. Position 2 is then the expired
		// one-time alarm, whose next ring is its own stored date and time.
		main = AppRunner.startApp();
		assertEquals("下次响铃：2020-01-01 08:00",
				text(openDetail(2).findViewById(R.id.content_llyt), R.id.content_tv));
		ClockDetailActivity detail = null;
		// Goes through rows 1 and then 0. Each is scheduled with next, then reopened, and its
		// shown text must match the AlarmManager trigger as formatted by DateUtil. After the loop,
		// detail holds row 0, the default alarm that the next assertions read.
		for (int i = 1; i >= 0; i--) {
			operate(openDetail(i), R.id.next_iv, true);
			detail = openDetail(i);
			assertEquals("下次响铃：" + DateUtil.DateToString(new Date(triggerOf(detail))),
					text(detail.findViewById(R.id.content_llyt), R.id.content_tv));
		}
		// 关闭后详情的刷新线程结束
		Set<Thread> before = AppRunner.threadsOf(DetailBaseActivity.class);
		// The controller is kept so the test can later drive pause, stop and destroy.
		ActivityController<ClockDetailActivity> controller = Robolectric
				.buildActivity(ClockDetailActivity.class, detail.getIntent()).setup();
		detail = controller.get();
		assertTrue(AppRunner.threadsOf(DetailBaseActivity.class).size() > before.size());
		View content = detail.findViewById(R.id.content_llyt);
		assertEquals("标题：起床闹钟", text(content, R.id.title));
		assertEquals("周期：每天", text(content, R.id.cycle));
		assertEquals("备注：系统默认起床闹钟", text(content, R.id.remark_tv));
		View root = detail.getWindow().getDecorView();
		String now = DateUtil.getFestivalCurrentTime();
		assertEquals(now.split(" ")[0], text(root, R.id.date_tv));
		assertEquals(DateUtil.getWeekDay(now), text(root, R.id.week_tv));
		// Five characters is the length of a time such as 05:00.
		assertEquals(5, text(root, R.id.time_tv).length());
		assertEquals("关闭", text(root, R.id.close_tv));
		assertTrue(detail.findViewById(R.id.bar_llyt).getBackground() instanceof BitmapDrawable);

		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		// No result was set before back, so the result stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
		// The lifecycle must run down to destroy before the test counts the threads that were
		// left.
		controller.pause().stop().destroy();
		assertEquals(0, AppRunner.joinNewThreadsOf(DetailBaseActivity.class, before));
	}

	// 确认删除后行没了，闹钟取消，列表重新载入；删除最后一个后列表为空并显示提示
	@Test
	public void deleteRemovesRowEvenTheLastOne() throws Exception {
		// A daily 13:00 alarm; its id is kept to check the row and the table after deletes.
		AlarmClockBean other = AppRunner.insertAlarm("午睡", 1, DateUtil.getNowDate(), "13:00", "1,2,3,4,5,6,7", 1);
		main = AppRunner.startApp();
		// Holds the first loaded adapter; later waits pass the previous adapter to get the one
		// that replaces it.
		ListAdapter old = AppRunner.waitForNewAdapter(main, null);
		// Row 0 is the default alarm with id 1, as the findAlarm(1) check below confirms.
		ClockDetailActivity detail = openDetail(0);
		operate(detail, R.id.delete_iv, true);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertNull(AppRunner.findAlarm(1));
		Set<Thread> before = AppRunner.threadsOf(MainActivity.class);
		// Delivers the detail's RESULT_OK to MainActivity, which starts the reload whose thread is
		// joined next.
		AppRunner.returnResult(detail, main);
		// 新数据已载入、新适配器还没换上时点旧列表的第二行，打开的是那一行的闹钟
		assertEquals(0, AppRunner.joinNewThreadsOf(MainActivity.class, before));
		// Row 1 of the old adapter still maps to the other alarm, even though the default row is
		// already gone from the table.
		assertEquals(other.getAlarmClockId(), openDetail(1).getIntent().getIntExtra("alarm_clock_id", 0));
		old = AppRunner.waitForNewAdapter(main, old);
		// Only the other alarm is left.
		assertEquals(1, old.getCount());

		// 最后一个闹钟：先开着注册，再删除
		ClockDetailActivity last = openDetail(0);
		// Scheduling first gives the delete something to cancel. The null check after the delete
		// proves the delete cancelled it.
		operate(last, R.id.next_iv, true);
		assertNotNull(alarms.getNextScheduledAlarm());
		last = openDetail(0);
		operate(last, R.id.delete_iv, true);
		assertNull(AppRunner.findAlarm(other.getAlarmClockId()));
		assertNull(alarms.getNextScheduledAlarm());
		AppRunner.returnResult(last, main);
		// An empty table gives an adapter with no rows.
		assertEquals(0, AppRunner.waitForNewAdapter(main, old).getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip_llyt).getVisibility());
	}

	// 确认关闭后表中 IfOpen 为 0、闹钟取消；再确认开启则为 1、闹钟注册
	@Test
	public void closeThenOpen() {
		// Row 0 is the default alarm, id 1, which starts with nothing scheduled.
		ClockDetailActivity detail = openDetail(0);
		// Next registers the alarm, so the close that follows has a scheduled alarm to cancel.
		operate(detail, R.id.next_iv, true);
		assertNotNull(alarms.getNextScheduledAlarm());
		detail = openDetail(0);
		operate(detail, R.id.close_iv, true);
		assertEquals(0, AppRunner.findAlarm(1).getIfOpen());
		assertNull(alarms.getNextScheduledAlarm());

		detail = openDetail(0);
		// Once the alarm is closed, the close button's label changes to 开启.
		assertEquals("开启", text(detail, R.id.close_tv));
		operate(detail, R.id.close_iv, true);
		assertEquals(1, AppRunner.findAlarm(1).getIfOpen());
		assertNotNull(alarms.getNextScheduledAlarm());
	}

	// 确认下一次后注册下一次响铃：明天或今天的 05:00
	@Test
	public void nextSchedulesAlarm() {
		ClockDetailActivity detail = openDetail(0);
		operate(detail, R.id.next_iv, true);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alarm.triggerAtTime);
		// The default alarm rings every day at 05:00, so the trigger must fall on that hour and
		// minute.
		assertEquals(5, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, c.get(Calendar.MINUTE));
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		// With a daily cycle, the next 05:00 is never more than one day away: today if still
		// ahead, otherwise tomorrow.
		assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= 24 * 3600 * 1000L);
	}

	// 对话框按取消：什么都不变，界面不关闭
	@Test
	public void answeringNoChangesNothing() {
		ClockDetailActivity detail = openDetail(0);
		operate(detail, R.id.delete_iv, false);
		// A negative answer leaves the detail open, so the same activity can be used again.
		operate(detail, R.id.close_iv, false);
		assertFalse(detail.isFinishing());
		assertEquals(1, AppRunner.findAlarm(1).getIfOpen());
		// Nothing was scheduled because next was never confirmed.
		assertNull(alarms.getNextScheduledAlarm());
	}
}
