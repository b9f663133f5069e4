/*
 * Slide-to-dismiss control shown while an alarm goes off. setMainHandler stores the handler and
 * AlarmClockBean, then immediately starts sound and/or vibration and registers the next alarm. A
 * press on the slider icon hides it; each move stores the finger X and redraws, and onDraw paints
 * the pressed bitmap there. Releasing within 100 px of the right edge stops the output, vibrates
 * once and sends message 1 to the stored handler. Other releases slide the bitmap back or reset at
 * once. setMainHandler must run before a successful release, since bean and mainHandler are null
 * until then.
 */
package com.callanix.example.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrito.simpleclock.R;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.util.AlarmUtil;

public class SliderRelativeLayout extends RelativeLayout {

	private static String TAG = "SliderRelativeLayout";
	private ImageView tv_slider_icon = null; // SliderRelativeLayout内部需要被画出来的底图
	private Bitmap dragBitmap = null; // 随手指滑动的
	private Context mContext = null;
	private static int BACK_DURATION = 20; // 背景图回退滑动的持续时间
	private static float VE_HORIZONTAL = 0.7f;
	private Handler mainHandler = null;
	private Vibrator mVibrator;

	public SliderRelativeLayout(Context context) {
		super(context);
		mContext = context;

		initDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		initDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;

		initDragBitmap();
	}

	private void initDragBitmap() {
		// The layout must have a background at construction time, since its alpha is set here
		// without a null check.
		getBackground().setAlpha(100);
		// 能随着手指滑动的slider-bg-tip
		if (dragBitmap == null)
			dragBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alarm_slider_icon_pressed);
	}

	/**
	 * Right edge of the drawn drag bitmap in this layout's coordinates; 1000 is the resting value
	 * that resetViewState restores.
	 */
	private int mLastMoveX = 1000;
	private AlarmClockBean bean;

	/**
	 * Each run moves left by (int)(20 * 0.7) = 14 px and reposts after 20 ms until it is within 8
	 * px of the icon's right edge. Example: released at 300 with the icon's right edge at 120, it
	 * stops at 118 after 13 steps.
	 */
	private Runnable BackDragImgTask = new Runnable() {
		@Override
		public void run() {
			// 下面这种匀速运动是肯定是没有灵性的，需要手动改成加速度运动
			mLastMoveX -= (int) (BACK_DURATION * VE_HORIZONTAL);

			Log.e(TAG, "BackDragImgTask ############# mLastMoveX " + mLastMoveX);
			invalidate();
			boolean result = (Math.abs(mLastMoveX - tv_slider_icon.getRight()) <= 8 ? true : false);

			if (result == false)
				mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
			else
				resetViewState();
		}

	};

	/**
	 * Only schedules BackDragImgTask; messages sent to it are just logged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage :  #### ");
		};
	};

	public void setAlarm() {
		// A howWarn other than 0, 1 or 2 starts no output, but the next alarm is still registered.
		if (bean.getHowWarn() == 0) {    // 响铃提醒
			playMusic();
		}else if (bean.getHowWarn() == 1) {  // 震动提醒
			playVibrator();
		}else if (bean.getHowWarn() == 2) {  // 震动和响铃提醒
			playVibrator();
			playMusic();
		}
		AlarmUtil.setNextAlarm(bean, bean.getDate());
	}
	public void playVibrator(){
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 100 ms, vibrates 100, waits 100 and vibrates 1000; repeat index 0
		// loops it until stopVibrator cancels.
		mVibrator.vibrate(new long[] { 100, 100, 100, 1000 },0);
	}
	public void stopVibrator(){
		// Null when playVibrator never ran, as with howWarn 0.
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}
	public void playMusic(){
		Intent intent = new Intent("alarm.clock.service.action").setPackage(mContext.getPackageName());
		intent.putExtra("songPath", bean.getSongPath());
		mContext.startService(intent);
	}
	public void stopMusic(){
		// Uses the same action and package as playMusic, so this stops the service that call
		// started.
		Intent service = new Intent("alarm.clock.service.action").setPackage(mContext.getPackageName());
		mContext.stopService(service);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_slider_icon = (ImageView) findViewById(R.id.slider_icon_tv);
		tv_slider_icon.getBackground().setAlpha(100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int new_move_x = (int) event.getX();
		int new_move_y = (int) event.getY();

		Log.i(TAG, "onTouchEvent X is " + new_move_x + " Y is " + new_move_y);

		boolean evenLogic = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMoveX = (int) event.getX();
			// Returning false when the press misses the icon means the rest of this gesture is not
			// delivered here.
			evenLogic = handleActionDownEvenet(event);
			break;

		case MotionEvent.ACTION_UP:
			handleActionUpEvent(event);
			break;

		case MotionEvent.ACTION_MOVE:
			mLastMoveX = new_move_x;
			invalidate();
			evenLogic = true;
			break;

		default:
			evenLogic = super.onTouchEvent(event);
			break;
		}

		return evenLogic;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);
	}

	private void invalidateDragImg(Canvas canvas) {
		int drawXCor = mLastMoveX - dragBitmap.getWidth();
		int drawYCor = tv_slider_icon.getTop();
		Log.i(TAG, "invalidateDragImg drawXCor " + drawXCor + " and drawYCor" + drawYCor);

		// Example: a bitmap 80 px wide with the finger at 50 gives -30, so it is drawn at x 5.
		canvas.drawBitmap(dragBitmap, drawXCor < 0 ? 5 : drawXCor, drawYCor, null);
	}

	private boolean handleActionDownEvenet(MotionEvent event) {
		Rect rect = new Rect();
		tv_slider_icon.getHitRect(rect);
		boolean isHit = rect.contains((int) event.getX(), (int) event.getY());
		if (isHit) {
			tv_slider_icon.setVisibility(View.INVISIBLE);
		}
		return isHit;
	}

	/**
	 * 处理ACTION_UP事件
	 * 
	 * @param event
	 */
	private void handleActionUpEvent(MotionEvent event) {
		int newMoveX = (int) event.getX();
		Log.e(TAG, "handleActionUpEvent : x -->" + newMoveX + "   getWidth() " + getWidth());

		// Success means released within 100px of this layout's right edge, in its own coordinates.
		boolean isSucess = (Math.abs(newMoveX - getWidth()) <= 100 ? true : false);

		// Example: with width 720, a release at 640 is 80 away and succeeds, while one at 600
		// fails.
		if (isSucess) {
			Toast.makeText(mContext, "解锁成功", Toast.LENGTH_SHORT).show();
			this.resetViewState();

			stopVibrator();
			stopMusic();
			// 停止提醒后再震动一下作为解锁反馈
			virbate();

			mainHandler.obtainMessage(1).sendToTarget();

		} else {
			mLastMoveX = newMoveX;
			int distance = newMoveX - tv_slider_icon.getRight();

			Log.e(TAG, "handleActionUpEvent : mLastMoveX -->" + mLastMoveX + " distance -->" + distance);
			// A release right of the icon's right edge animates back, and one left of it resets at
			// once.
			if (distance >= 0) {
				mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
			} else {
				resetViewState();
			}

		}

	}

	private void resetViewState() {
		mLastMoveX = 1000;
		tv_slider_icon.setVisibility(View.VISIBLE);
		invalidate();
	}

	/**
	 * 震动反馈
	 */
	private void virbate() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);

	}

	/**
	 * Each call starts the alarm output and registers the next alarm again.
	 */
	public void setMainHandler(Handler handler, AlarmClockBean bean) {

		this.mainHandler = handler;
		this.bean = bean;
		setAlarm();

	}
}
