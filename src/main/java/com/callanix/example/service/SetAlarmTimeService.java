/*
 * Background service that calls UpdateAlarmUtil.updateAlarm once when created and then every
 * minute through a main-thread Handler, until it is destroyed.
 */
package com.callanix.example.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.callanix.example.util.UpdateAlarmUtil;

/**
 * 闹钟后台服务：启动时和之后每分钟更新一次所有闹钟的注册
 */
public class SetAlarmTimeService extends Service {
	private static final long INTERVAL = 60 * 1000;
	private Handler handler = new Handler();

	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			UpdateAlarmUtil.updateAlarm();
			// The task reposts itself on each run, so the chain continues until onDestroy removes
			// the pending callback.
			handler.postDelayed(updateTask, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		updateTask.run();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so the system recreates the service after killing it, and onCreate restarts the
		// minute loop.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(updateTask);
		super.onDestroy();
	}
}
