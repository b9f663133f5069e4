/*
 * Shows the details of one alarm, loaded by the id in the intent extra "alarm_clock_id", under a
 * clock display that a background thread refreshes through mHandler about every five seconds. The
 * back, edit, delete, close/open and next controls all go to onClick; the delete, close/open and
 * next actions first ask for confirmation in showOperateDialog. A confirmed action writes the
 * change through a freshly opened AlarmClockDao and AlarmUtil, then finishes with RESULT_OK.
 * Editing starts AlarmClockActivity with request code 111, and an OK result from it also finishes
 * this screen with RESULT_OK.
 */
package com.callanix.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrito.simpleclock.R;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.util.AlarmUtil;
import com.callanix.example.util.BitmapUtil;
import com.callanix.example.util.CommonUtil;
import com.callanix.example.util.DateUtil;
import com.callanix.example.util.ScreenUtil;
import com.callanix.example.util.UnitConverter;

import java.io.File;

public class DetailBaseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * REFRESH_VIEW is the only message mHandler acts on; the OPERATE_ codes choose both the dialog
	 * text and the action run in showOperateDialog.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int OPERATE_DELETE = 1;
	private static final int OPERATE_CLOSE = 2;
	private static final int OPERATE_OPEN = 3;
	private static final int OPERATE_NEXT = 4;

	protected Button backBtn;
	protected TextView titleTv;
	protected TextView timeTv;
	protected TextView dateTv;
	protected TextView weekTv;

	protected TextView closeTv;

	protected ImageView editIv;
	protected ImageView deleteIv;
	protected ImageView closeIv;
	protected ImageView nextIv;

	protected LinearLayout barLlyt;
	protected LinearLayout contentLlyt;
	protected LinearLayout advertLlyt;

	/**
	 * Shared by every handler here; closeAlarm and openAlarm change its ifOpen flag in place
	 * before saving it.
	 */
	protected AlarmClockBean bean;
	/**
	 * Non-null only while one load or operation runs: each user creates a new dao, closes it and
	 * sets this back to null.
	 */
	protected AlarmClockDao dao;
	// 时间刷新线程
	private Thread timeIntervalThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to -1 when the extra is absent.
		int id = getIntent().getIntExtra("alarm_clock_id", -1);
		dao = new AlarmClockDao(this);
		bean = dao.findAlarmClockById(id);
		if (dao != null) {
			dao.close();
			dao = null;
		}

		setContentView(R.layout.activity_detail_base_layout);
		startTimeIntervalThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 界面销毁时结束时间刷新线程
		timeIntervalThread.interrupt();
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		weekTv = (TextView) findViewById(R.id.week_tv);
		editIv = (ImageView) findViewById(R.id.edit_iv);
		deleteIv = (ImageView) findViewById(R.id.delete_iv);
		closeIv = (ImageView) findViewById(R.id.close_iv);
		closeTv = (TextView) findViewById(R.id.close_tv);
		nextIv = (ImageView) findViewById(R.id.next_iv);
		barLlyt = (LinearLayout) findViewById(R.id.bar_llyt);
		contentLlyt = (LinearLayout) findViewById(R.id.content_llyt);
		advertLlyt = (LinearLayout) findViewById(R.id.advert_llyt);
		setDataView();

		// An ifOpen of 1 means the alarm is enabled, so the button offers closing; onClick makes
		// the same test to pick the action.
		if (bean.getIfOpen() == 1) {
			closeIv.setBackgroundResource(R.drawable.detail_btn_close);
			closeTv.setText(CommonUtil
					.getStringValue(R.string.activity_detail_base_close_tv));
		} else {
			closeIv.setBackgroundResource(R.drawable.detail_btn_enable);
			closeTv.setText(CommonUtil
					.getStringValue(R.string.activity_detail_base_enable_tv));
		}

		// The header background is decoded to the screen width and a height of 250 dp. The bundled
		// drawable is used when the path is empty or names no existing file.
		int screenWidth = ScreenUtil.getScreenWith(this);
		int height = UnitConverter.dip2px(this, 250.0F, 1);
		Bitmap temp;
		String barBgPath = bean.getBgPath();
		if (TextUtils.isEmpty(barBgPath) || !(new File(barBgPath).exists())) {
			temp = BitmapUtil.getBitmap(R.drawable.main_background_two,
					screenWidth, height);
		} else {
			temp = BitmapUtil.getBitmap(barBgPath, screenWidth, height);
		}
		barLlyt.setBackgroundDrawable(new BitmapDrawable(temp));
	}

	private void setDataView() {
		// The string is expected to hold the date and the time separated by a space: token 0 goes
		// to the date view and token 1 to the time view, and the whole string goes to getWeekDay.
		String date = DateUtil.getFestivalCurrentTime();
		timeTv.setText(date.split(" ")[1]);
		dateTv.setText(date.split(" ")[0]);
		weekTv.setText(DateUtil.getWeekDay(date));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		editIv.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		closeIv.setOnClickListener(this);
		nextIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			dealOnClickBackBtn();
		} else if (id == R.id.edit_iv) {
			dealOnClickEditIv();
		} else if (id == R.id.delete_iv) {
			dealOnClickDeteleIv();
		} else if (id == R.id.close_iv) {
			// One button toggles between close and open, depending on the current ifOpen value.
			if (bean.getIfOpen() == 1) {
				dealOnClickCloseIv();
			} else {
				dealOnClickOpenIv();
			}
		} else if (id == R.id.next_iv) {
			dealOnClickNextIv();
		}
	}

	private void dealOnClickBackBtn() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void dealOnClickEditIv() {
		// Only alarms of type 1 open the editor; a tap on any other type does nothing.
		if (bean.getType() == 1) {
			goEditAlarmAcitivty(AlarmClockActivity.class, 111);
		}
	}

	private void goEditAlarmAcitivty(Class cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("bean", bean);
		startActivityForResult(intent, requestCode);
	}

	private void dealOnClickDeteleIv() {
		showOperateDialog(OPERATE_DELETE);
	}

	private void dealOnClickCloseIv() {
		showOperateDialog(OPERATE_CLOSE);
	}

	private void dealOnClickOpenIv() {
		showOperateDialog(OPERATE_OPEN);
	}

	private void dealOnClickNextIv() {
		showOperateDialog(OPERATE_NEXT);

	}

	private void showOperateDialog(final int operateType) {
		// Stays empty if operateType matches none of the four codes.
		String message = "";
		if (operateType == OPERATE_DELETE) {
			message = CommonUtil
					.getStringValue(R.string.dialog_message_delete);
		} else if (operateType == OPERATE_CLOSE) {
			message = CommonUtil.getStringValue(R.string.dialog_message_close);
		} else if (operateType == OPERATE_OPEN) {
			message = CommonUtil.getStringValue(R.string.dialog_message_open);
		} else if (operateType == OPERATE_NEXT) {
			message = CommonUtil.getStringValue(R.string.dialog_message_next);
		}
		String ok = CommonUtil.getStringValue(R.string.dialog_ok_btn_tv);
		String no = CommonUtil.getStringValue(R.string.dialog_no_btn_tv);
		new AlertDialog.Builder(DetailBaseActivity.this).setTitle(bean.getTitle().toString()).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (operateType == OPERATE_DELETE) {
							deleteAlarm();
						} else if (operateType == OPERATE_CLOSE) {
							closeAlarm();
						} else if (operateType == OPERATE_OPEN) {
							openAlarm();
						} else if (operateType == OPERATE_NEXT) {
							nextAlarm();
						}
						// Every confirmed operation reports RESULT_OK to the caller and closes
						// this screen; Cancel only dismisses the dialog.
						setResult(RESULT_OK);
						finish();
					}
				}).setNegativeButton(no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void deleteAlarm() {
		dao = new AlarmClockDao(this);
		dao.deleteAlarmClock(bean);
		// The scheduled alarm is cancelled by its id after the row is deleted.
		AlarmUtil.cancelAlarm(bean.getAlarmClockId());
		if (dao != null) {
			dao.close();
			dao = null;
		}
	}

	private void closeAlarm() {
		dao = new AlarmClockDao(this);
		// The flag is set on the bean before the update, so the stored row carries the new state.
		bean.setIfOpen(0);
		dao.updateAlarmClock(bean);
		AlarmUtil.cancelAlarm(bean.getAlarmClockId());
		if (dao != null) {
			dao.close();
			dao = null;
		}
	}

	private void openAlarm() {
		dao = new AlarmClockDao(this);
		bean.setIfOpen(1);
		dao.updateAlarmClock(bean);
		// Re-schedules the alarm from its stored date and time.
		setAlarm();
		if (dao != null) {
			dao.close();
			dao = null;
		}
	}

	private void nextAlarm() {
		// An open alarm has its current schedule cancelled first; in both branches the next
		// occurrence is computed from the bean's date.
		if (bean.getIfOpen() == 1) {
			AlarmUtil.cancelAlarm(bean.getAlarmClockId());
			AlarmUtil.setNextAlarm(bean, bean.getDate());
		} else {
			AlarmUtil.setNextAlarm(bean, bean.getDate());
		}
	}

	private void setAlarm() {
		// Date and time are joined with one space.
		String dateTime = bean.getDate() + " " + bean.getTime();
		AlarmUtil.setAlarmClock(bean, dateTime);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports RESULT_CANCELED, the same as the back button, and is still passed
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 111 is the request code used for the edit screen in dealOnClickEditIv.
			if (requestCode == 111) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/*
	 * 启动时间刷新线程
	 */
	private void startTimeIntervalThread() {
		// Refreshes the displayed clock about every 5 seconds; the loop ends when onDestroy
		// interrupts the thread.
		timeIntervalThread = new Thread() {

			@Override
			public void run() {
				super.run();
				// Each pass sends one refresh and then sleeps five seconds. An interrupt from
				// onDestroy during either sleep reaches the catch, and break ends the thread.
				while (true) {
					try {
						Thread.sleep(1);
						TimeIntervalExecutor executor = new TimeIntervalExecutor();
						executor.run();
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}

		};
		timeIntervalThread.start();
	}

	/*
	 * 定时刷新任务
	 */
	public class TimeIntervalExecutor implements Runnable {

		@Override
		public void run() {
			try {
				// Posting through mHandler makes setDataView run on the looper the handler was
				// created on, not on this worker thread.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only REFRESH_VIEW is handled; any other message code is ignored.
			case REFRESH_VIEW:
				setDataView();
				break;
			}
		};
	};

}
