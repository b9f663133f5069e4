/*
 * Full-screen view of an alarm: it reads the AlarmClockBean from the intent extra "bean" and shows
 * its title and time, today's month, day and weekday, and the alarm's background image. Back and
 * home key presses are consumed with a toast. The SliderRelativeLayout receives mHandler, and a
 * message whose what is 1 finishes the activity. While resumed, an arrow animation is restarted
 * every 300 ms, and onNewIntent swaps in a new bean and redraws.
 */
package com.callanix.example.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrito.simpleclock.R;
import com.callanix.example.CommonStatic;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.util.BitmapUtil;
import com.callanix.example.util.DateUtil;
import com.callanix.example.view.SliderRelativeLayout;

import java.io.File;
import java.util.Calendar;

public class LockActivity extends BaseActivity {
	// home key
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;

	private LinearLayout rootLyt;
	private SliderRelativeLayout sliderRlt;
	private TextView titleTv;
	private TextView timeTv;
	private TextView dateWeekTv;
	private ImageView alarm_arrow_iv;
	private AnimationDrawable animArrowDrawable = null;
	private AlarmClockBean bean;

	/**
	 * Reposts itself every 300 ms and restarts the arrow animation each time, until onPause
	 * removes it.
	 */
	private Runnable AnimationDrawableTask = new Runnable() {

		@Override
		public void run() {
			animArrowDrawable.start();
			mHandler.postDelayed(AnimationDrawableTask, 300);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init data
		bean = (AlarmClockBean) getIntent().getSerializableExtra("bean");

		// home key
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_hor_layout);
		initViews();
		setViewData();

		CommonStatic.openJFC(this, 2);
	}

	@Override
	protected void initViews() {
		rootLyt = (LinearLayout) findViewById(R.id.root_lyt);
		sliderRlt = (SliderRelativeLayout) findViewById(R.id.slider_ryt);
		titleTv = (TextView) findViewById(R.id.title_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		dateWeekTv = (TextView) findViewById(R.id.date_week_tv);
		alarm_arrow_iv = (ImageView) findViewById(R.id.alarm_arrow_iv);
		animArrowDrawable = (AnimationDrawable) alarm_arrow_iv.getBackground();
	}

	@SuppressWarnings("deprecation")
	private void setViewData() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int week = c.get(Calendar.DAY_OF_WEEK);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		DateUtil.getRealDate(hour, minute);
		String dateWeekStr = month + "月" + day + "日" + "  "
				+ DateUtil.getWeek(week);

		titleTv.setText(bean.getTitle());
		timeTv.setText(bean.getTime());
		dateWeekTv.setText(dateWeekStr);

		Bitmap temp;
		// The bundled background is used when the path is empty or the file does not exist;
		// otherwise the file is decoded at full size.
		if (TextUtils.isEmpty(bean.getBgPath())
				|| !(new File(bean.getBgPath()).exists())) {
			temp = BitmapUtil.getBitmap(this, R.drawable.main_background_one);
		} else {
			temp = BitmapFactory.decodeFile(bean.getBgPath());
		}
		rootLyt.setBackgroundDrawable(new BitmapDrawable(temp));

		// The slider gets the handler and the bean; mHandler finishes this screen on message 1.
		sliderRlt.setMainHandler(mHandler, bean);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity receives a new intent instead of being recreated, the new alarm's bean
		// replaces the old one and every view is filled again.
		bean = (AlarmClockBean) intent.getSerializableExtra("bean");
		setViewData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(AnimationDrawableTask, 300);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(AnimationDrawableTask);
		animArrowDrawable.stop();
	}

	protected void onDestory() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back and home keys, so super never sees them.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "请先滑动结束响铃！",
					Toast.LENGTH_SHORT).show();
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			Toast.makeText(this, "请先滑动结束响铃！",
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; other messages are ignored.
			if (1 == msg.what) {
				finish();
			}
		}

	};
}
