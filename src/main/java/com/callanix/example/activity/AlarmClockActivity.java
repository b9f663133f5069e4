/*
 * Screen for creating or editing one alarm, then saving it through AlarmClockDao and scheduling it
 * with AlarmUtil. onCreate reads the edited bean and the media-store song list before
 * setContentView, because BaseActivity runs initViews from inside setContentView and initViews
 * already needs both. The current choices live in cyclePosition, howWarn, songPath and bgPath. For
 * a new alarm, the last cycle, warning style and ring index are restored from SharedPrefManager,
 * and every dialog pick is written back there. The background arrives from BrowserPictureActivity
 * as a file path.
 */
package com.callanix.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrito.simpleclock.R;
import com.callanix.example.BaseApplication;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.bean.SongBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.dao.SongDao;
import com.callanix.example.util.AlarmUtil;
import com.callanix.example.util.CommonUtil;
import com.callanix.example.util.DateUtil;
import com.callanix.example.util.SharedPrefManager;
import com.callanix.example.wheelview.NumericWheelAdapter;
import com.callanix.example.wheelview.OnWheelClickedListener;
import com.callanix.example.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 添加或编辑闹钟（编辑时闹钟在 "bean" 中传入）；确定后保存并注册闹钟，返回 RESULT_OK
 */
public class AlarmClockActivity extends BaseActivity implements View.OnClickListener {
	// 选择背景图片
	private static final int REQUEST_BACKGROUND = 2;
	// 周期
	private static final String[] CYCLES = { "1,2,3,4,5,6,7", "1,2,3,4,5", "6,7", "-1" };
	// 提醒方式
	private static final String[] HOW_WARNS = { "响铃", "震动", "响铃和震动" };

	private Button backBtn;
	private TextView titleTv;
	private Button okBtn;
	private WheelView hourWv;
	private WheelView minuteWv;
	private EditText titleEt;
	private LinearLayout cycleLlyt;
	private TextView cycleTv;
	private LinearLayout howWarnLlyt;
	private TextView howWarnTv;
	private LinearLayout ringLlyt;
	private TextView ringTv;
	private EditText remarkEt;
	private LinearLayout backgroundLlyt;
	private ImageView backgroundIv;

	// 编辑的闹钟，添加时为空
	private AlarmClockBean bean;
	private SharedPrefManager spm;
	// 媒体库中的歌曲
	private ArrayList<SongBean> songList;
	/**
	 * Index into CYCLES; the same index is what spm.setCycle stores.
	 */
	private int cyclePosition;
	/**
	 * Index into HOW_WARNS: 0 ring, 1 vibrate, 2 both, matching AlarmClockBean's codes.
	 */
	private int howWarn;
	/**
	 * Empty means the default ring; otherwise it is a path taken from songList.
	 */
	private String songPath = "";
	/**
	 * File path of the chosen background; empty means none was chosen.
	 */
	private String bgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (AlarmClockBean) getIntent().getSerializableExtra("bean");
		spm = SharedPrefManager.getInstance(BaseApplication.Instance);
		SongDao songDao = new SongDao(this);
		// Loaded once per screen; the ring dialog indices and the saved ring index all refer to
		// positions in this list.
		songList = songDao.findAllSongByMediaStore();
		songDao.close();
		// Must come after bean and songList are set, because setContentView calls initViews, which
		// reads both.
		setContentView(R.layout.activity_alarm_clock_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		okBtn = (Button) findViewById(R.id.ok_btn);
		hourWv = (WheelView) findViewById(R.id.hour);
		minuteWv = (WheelView) findViewById(R.id.minute);
		titleEt = (EditText) findViewById(R.id.title_et);
		cycleLlyt = (LinearLayout) findViewById(R.id.cycle_llyt);
		cycleTv = (TextView) findViewById(R.id.cycle_tv);
		howWarnLlyt = (LinearLayout) findViewById(R.id.how_warn_llyt);
		howWarnTv = (TextView) findViewById(R.id.how_warn_tv);
		ringLlyt = (LinearLayout) findViewById(R.id.ring_llyt);
		ringTv = (TextView) findViewById(R.id.ring_tv);
		remarkEt = (EditText) findViewById(R.id.remark_et);
		backgroundLlyt = (LinearLayout) findViewById(R.id.background_llyt);
		backgroundIv = (ImageView) findViewById(R.id.background_iv);

		// Wheel index equals the value because both ranges start at 0. Cyclic wheels wrap, so
		// scrolling past 23 returns to 00.
		hourWv.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		hourWv.setCyclic(true);
		minuteWv.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		minuteWv.setCyclic(true);

		if (bean == null) {
			// 添加：当前时间，上次选择的周期、提醒方式和铃声
			titleTv.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_title_tv));
			Calendar c = Calendar.getInstance();
			hourWv.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
			minuteWv.setCurrentItem(c.get(Calendar.MINUTE));
			cyclePosition = spm.getCycle();
			howWarn = spm.getHowWarn();
			int ring = spm.getRing();
			// The saved ring is a dialog index, where 0 is the default ring and i is
			// songList.get(i - 1). With 5 songs, a saved 3 picks the third song. A 0, or an index
			// beyond the list (for example after songs were removed), falls back to the default
			// ring.
			songPath = ring > 0 && ring <= songList.size() ? songList.get(ring - 1).getSongPath() : "";
		} else {
			// 编辑：显示闹钟原有信息
			titleTv.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_title_edit_tv));
			// The stored "HH:mm" text is split at ':' into hour and minute, and each part becomes
			// a wheel index.
			String[] time = bean.getTime().split(":");
			hourWv.setCurrentItem(DateUtil.getRealValue(time[0]));
			minuteWv.setCurrentItem(DateUtil.getRealValue(time[1]));
			titleEt.setText(bean.getTitle());
			remarkEt.setText(bean.getRemark());
			// indexOf gives -1 for a cycle that is not in CYCLES, such as "1,3". Math.max turns
			// that into 0 (every day), so CYCLES[cyclePosition] stays in range.
			cyclePosition = Math.max(0, Arrays.asList(CYCLES).indexOf(bean.getCycle()));
			howWarn = bean.getHowWarn();
			songPath = bean.getSongPath();
			bgPath = bean.getBgPath();
		}
		cycleTv.setText(CommonUtil.getCycleValue(CYCLES[cyclePosition]));
		howWarnTv.setText(HOW_WARNS[howWarn]);
		// A songPath not found in the media store shows the default ring name, but songPath keeps
		// its old value until the user picks again.
		ringTv.setText(getRingNames()[getRingPosition()]);
		showBackground();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cycleLlyt.setOnClickListener(this);
		howWarnLlyt.setOnClickListener(this);
		ringLlyt.setOnClickListener(this);
		backgroundLlyt.setOnClickListener(this);
		// 点击某一项时转到那一项
		OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping a visible row scrolls that row into the selected slot.
				wheel.setCurrentItem(itemIndex);
			}
		};
		hourWv.addClickingListener(clickedListener);
		minuteWv.addClickingListener(clickedListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			// Nothing is written to the database. Dialog choices already stored in
			// SharedPrefManager remain.
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.ok_btn) {
			saveAlarm();
		} else if (id == R.id.cycle_llyt) {
			// Labels are built in CYCLES order, so the clicked index maps straight to
			// CYCLES[which].
			String[] items = new String[CYCLES.length];
			for (int i = 0; i < CYCLES.length; i++) {
				items[i] = CommonUtil.getCycleValue(CYCLES[i]);
			}
			showChoiceDialog(R.string.dialog_cycle_title, items, cyclePosition, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cyclePosition = which;
					// Remembered so the next new alarm starts with this cycle.
					spm.setCycle(which);
					cycleTv.setText(CommonUtil.getCycleValue(CYCLES[which]));
					dialog.dismiss();
				}
			});
		} else if (id == R.id.how_warn_llyt) {
			showChoiceDialog(R.string.dialog_how_warn_title, HOW_WARNS, howWarn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					howWarn = which;
					spm.setHowWarn(which);
					howWarnTv.setText(HOW_WARNS[which]);
					dialog.dismiss();
				}
			});
		} else if (id == R.id.ring_llyt) {
			final String[] names = getRingNames();
			showChoiceDialog(R.string.dialog_ring_title, names, getRingPosition(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is the default ring and stores an empty path. Index i selects
					// songList.get(i - 1), so which = 2 picks the second song.
					songPath = which == 0 ? "" : songList.get(which - 1).getSongPath();
					spm.setRing(which);
					ringTv.setText(names[which]);
					dialog.dismiss();
				}
			});
		} else if (id == R.id.background_llyt) {
			// The chosen picture comes back in onActivityResult under REQUEST_BACKGROUND.
			startActivityForResult(new Intent(this, BrowserPictureActivity.class), REQUEST_BACKGROUND);
		}
	}

	/**
	 * Shows a single-choice list with `checked` preselected. The listener must dismiss the dialog
	 * itself, as each handler above does.
	 */
	private void showChoiceDialog(int titleId, String[] items, int checked, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(CommonUtil.getStringValue(titleId))
				.setSingleChoiceItems(items, checked, listener).show();
	}

	/* 铃声名称：默认铃声，然后是媒体库中的歌曲 */
	private String[] getRingNames() {
		// One slot longer than songList: slot 0 holds the default-ring label and slot i + 1 holds
		// songList.get(i)'s title, matching the indices used by spm.setRing and getRingPosition.
		String[] names = new String[songList.size() + 1];
		names[0] = CommonUtil.getStringValue(R.string.activity_alarm_clock_song_path_tip);
		for (int i = 0; i < songList.size(); i++) {
			names[i + 1] = songList.get(i).getSongTitle();
		}
		return names;
	}

	private int getRingPosition() {
		// Linear search by path, where the first match wins. Returns 0 (the default ring) when
		// songPath is empty or not found.
		for (int i = 0; i < songList.size(); i++) {
			if (songList.get(i).getSongPath().equals(songPath)) {
				return i + 1;
			}
		}
		return 0;
	}

	private void showBackground() {
		// With an empty path the layout's own image stays. Otherwise the file is decoded at full
		// size.
		if (!TextUtils.isEmpty(bgPath)) {
			backgroundIv.setImageBitmap(BitmapFactory.decodeFile(bgPath));
		}
	}

	/* 保存并注册闹钟 */
	private void saveAlarm() {
		// Decided before bean is created here; it selects insert versus update below.
		boolean isNew = bean == null;
		if (isNew) {
			bean = new AlarmClockBean();
			// Alarms made on this screen get type 1, the plain-alarm code.
			bean.setType(1);
		}
		// Built from the wheel indices, which equal hour and minute because both adapters start at
		// 0.
		String time = DateUtil.getRealDate(hourWv.getCurrentItem(), minuteWv.getCurrentItem());
		String date = DateUtil.getNowDate();
		// 一次性闹钟的日期为下一次响铃的那天
		if (CYCLES[cyclePosition].equals("-1") && !AlarmUtil.isBigCurTime(date + " " + time)) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			date = DateUtil.Date2String(c.getTime());
		}
		bean.setTitle(titleEt.getText().toString());
		bean.setDate(date);
		bean.setTime(time);
		bean.setCycle(CYCLES[cyclePosition]);
		bean.setSongPath(songPath);
		// Every save switches the alarm on, including an edited alarm that was off.
		bean.setIfOpen(1);
		bean.setHowWarn(howWarn);
		bean.setBgPath(bgPath);
		bean.setRemark(remarkEt.getText().toString());
		AlarmClockDao dao = new AlarmClockDao(this);
		if (isNew) {
			// The inserted row id becomes alarmClockId. AlarmUtil uses that id as the
			// PendingIntent request code, so the insert must happen before setNextAlarm.
			bean.setAlarmClockId((int) dao.insertAlarmClock(bean));
		} else {
			dao.updateAlarmClock(bean);
		}
		dao.close();
		// Schedules the next ring counted from `date`. An edited alarm reuses its request code, so
		// its earlier schedule is replaced.
		AlarmUtil.setNextAlarm(bean, date);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BACKGROUND && resultCode == RESULT_OK) {
			// BrowserPictureActivity returns RESULT_OK only when it saved a file and put its path
			// in "path".
			bgPath = data.getStringExtra("path");
			showBackground();
		}
	}
}
