/*
 * Robolectric tests of the add/edit alarm screen opened from the main list. They set its wheels,
 * text fields and single-choice dialogs, press OK, then check the stored row, the AlarmManager
 * registration and the reloaded list. setUp registers SongProvider under the MediaStore authority,
 * so the app's media queries reach it, and starts the app through AppRunner. Results are carried
 * between activities by hand with AppRunner.returnResult, after which waitForNewAdapter waits for
 * the main list to reload. The assertions expect a fresh app to hold one alarm, titled 起床闹钟.
 */
package com.callanix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.callanix.example.AppRunner.returnResult;
import static com.callanix.example.AppRunner.text;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callanix.example.activity.AlarmClockActivity;
import com.callanix.example.activity.ClockDetailActivity;
import com.callanix.example.activity.MainActivity;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.util.DateUtil;
import com.callanix.example.wheelview.OnWheelChangedListener;
import com.callanix.example.wheelview.WheelView;
import com.renrito.simpleclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(SongProvider.class, MediaStore.AUTHORITY);
		main = AppRunner.startApp();
	}

	/* 点开一行，在单选对话框中选第 index 项 */
	private static void choose(Activity activity, int rowId, int index) {
		activity.findViewById(rowId).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(index);
	}

	/* 从主界面的添加按钮打开添加界面 */
	private AlarmClockActivity openAdd() {
		main.findViewById(R.id.add_btn).performClick();
		// Robolectric only records the start-for-result, so the test builds the add screen itself
		// from the recorded intent.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AlarmClockActivity.class, intent).setup().get();
	}

	private static List<String> rowTitles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with no convert view inflates every row fresh, so titles come from the
			// adapter's current data.
			titles.add(text(adapter.getView(i, null, null), R.id.title));
		}
		return titles;
	}

	// 添加闹钟，存入所选的值，注册闹钟，列表显示它；再次添加时保留上次的选择
	@Test
	public void addAlarmStoresSchedulesAndLists() {
		// Kept so a later wait can recognise the reload by a different adapter object.
		ListAdapter old = AppRunner.adapter(main);
		AlarmClockActivity add = openAdd();
		((WheelView) add.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) add.findViewById(R.id.minute)).setCurrentItem(45);
		((EditText) add.findViewById(R.id.title_et)).setText("上班");
		((EditText) add.findViewById(R.id.remark_et)).setText("带伞");
		// Entry 1 of each dialog; the assertions below show which choices those are.
		choose(add, R.id.cycle_llyt, 1);
		choose(add, R.id.how_warn_llyt, 1);
		choose(add, R.id.ring_llyt, 1);
		assertEquals("工作日", text(add, R.id.cycle_tv));
		assertEquals("震动", text(add, R.id.how_warn_tv));
		// 文件名有两个点，标题只去掉扩展名
		assertEquals("my.song", text(add, R.id.ring_tv));
		add.findViewById(R.id.ok_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		AlarmClockDao dao = new AlarmClockDao(main);
		List<AlarmClockBean> all = dao.findAllAlarmClockAll();
		dao.close();
		// The alarm the app starts with, plus the new one, which is read back last.
		assertEquals(2, all.size());
		AlarmClockBean saved = all.get(1);
		assertEquals("上班", saved.getTitle());
		assertEquals(1, saved.getType());
		assertEquals("07:45", saved.getTime());
		// The 工作日 choice is stored as day numbers 1 to 5.
		assertEquals("1,2,3,4,5", saved.getCycle());
		assertEquals(1, saved.getHowWarn());
		assertEquals(SongProvider.MY_SONG, saved.getSongPath());
		assertEquals(1, saved.getIfOpen());
		assertEquals("带伞", saved.getRemark());
		assertEquals(DateUtil.getNowDate(), saved.getDate());

		// Saving registered an alarm whose PendingIntent carries the saved bean.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(saved.getAlarmClockId(), AppRunner.alarmIdOf(alarm));

		returnResult(add, main);
		// The main screen reloads after getting the result, and the new row is listed after the
		// existing one.
		ListAdapter reloaded = AppRunner.waitForNewAdapter(main, old);
		assertEquals("[起床闹钟, 上班]", rowTitles(reloaded).toString());

		// A fresh add screen shows last time's choices, so they outlive the finished activity.
		AlarmClockActivity again = openAdd();
		assertEquals("工作日", text(again, R.id.cycle_tv));
		assertEquals("震动", text(again, R.id.how_warn_tv));
		assertEquals("my.song", text(again, R.id.ring_tv));
	}

	// 标题为空时列表显示类型名称；新闹钟的滚轮在当前时间
	@Test
	public void emptyTitleShowsTypeName() {
		ListAdapter old = AppRunner.adapter(main);
		AlarmClockActivity add = openAdd();
		Calendar now = Calendar.getInstance();
		// The hour wheel's index is the hour of day itself.
		assertEquals(now.get(Calendar.HOUR_OF_DAY), ((WheelView) add.findViewById(R.id.hour)).getCurrentItem());
		assertEquals("每天", text(add, R.id.cycle_tv));
		assertEquals("默认铃声", text(add, R.id.ring_tv));
		add.findViewById(R.id.ok_btn).performClick();
		returnResult(add, main);
		// The empty title is saved, and the list falls back to 闹钟.
		assertEquals("[起床闹钟, 闹钟]", rowTitles(AppRunner.waitForNewAdapter(main, old)).toString());
	}

	// 在详情界面编辑，改的是那一行，不新增
	@Test
	public void editFromDetailUpdatesThatRow() {
		ListView lv = main.findViewById(R.id.alarm_lv);
		ListAdapter old = lv.getAdapter();
		// Clicking row 0 starts the detail screen for a result; the test builds it from that
		// intent.
		lv.performItemClick(old.getView(0, null, lv), 0, 0);
		Intent detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		ClockDetailActivity detail = Robolectric.buildActivity(ClockDetailActivity.class, detailIntent).setup().get();

		detail.findViewById(R.id.edit_iv).performClick();
		Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		AlarmClockActivity edit = Robolectric.buildActivity(AlarmClockActivity.class, editIntent).setup().get();
		assertEquals("起床闹钟", ((EditText) edit.findViewById(R.id.title_et)).getText().toString());
		// Wheel index 5 is the stored alarm's hour, so the edit screen is filled from that row.
		assertEquals(5, ((WheelView) edit.findViewById(R.id.hour)).getCurrentItem());
		assertEquals("响铃和震动", text(edit, R.id.how_warn_tv));
		((EditText) edit.findViewById(R.id.title_et)).setText("晨跑");
		((WheelView) edit.findViewById(R.id.hour)).setCurrentItem(6);
		edit.findViewById(R.id.ok_btn).performClick();

		// The edit result goes to the detail screen first, which then finishes; its own result is
		// what makes the main list reload.
		returnResult(edit, detail);
		assertTrue(detail.isFinishing());
		returnResult(detail, main);
		// Still one row, so editing updated the existing alarm rather than adding one.
		ListAdapter reloaded = AppRunner.waitForNewAdapter(main, old);
		assertEquals("[晨跑]", rowTitles(reloaded).toString());
		AlarmClockBean bean = AppRunner.findAlarm(1);
		assertEquals("06:00", bean.getTime());
		// Only the title and hour changed; the remark is kept.
		assertEquals("系统默认起床闹钟", bean.getRemark());
	}

	// 拖动滚轮两项：当前项随之改变，并通知改变监听器
	@Test
	public void dragMovesWheel() {
		AlarmClockActivity add = openAdd();
		WheelView minute = add.findViewById(R.id.minute);
		minute.setCurrentItem(10);
		final List<String> changes = new ArrayList<String>();
		minute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changes.add(oldValue + "->" + newValue);
			}
		});
		// The drag moves up 45 px, then 40 px more. Each move reaches doScroll as a negative delta
		// that crosses one row and leaves a few pixels of offset, so the wheel steps 10 to 11 to
		// 12, and the release does not round it further.
		long t = SystemClock.uptimeMillis();
		float x = 20;
		float y = 100;
		minute.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		minute.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 45, 0));
		minute.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 85, 0));
		minute.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - 85, 0));
		assertEquals(12, minute.getCurrentItem());
		assertEquals("[10->11, 11->12]", changes.toString());
	}
}
