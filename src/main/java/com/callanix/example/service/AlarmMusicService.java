/*
 * Ringing service. Each start command stops any current player, then loops either the file named
 * by the "songPath" extra or the bundled raw ring when that path is empty, until the service is
 * destroyed.
 */
package com.callanix.example.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.renrito.simpleclock.R;
import com.callanix.example.util.LogPrint;

/**
 * 响铃服务（action "alarm.clock.service.action"）：循环播放 songPath 指定的歌曲，为空时播放默认铃声，直到服务停止
 */
public class AlarmMusicService extends Service {
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Releasing the previous player first means a second start replaces the sound instead of
		// playing two at once.
		stopMusic();
		String songPath = intent == null ? null : intent.getStringExtra("songPath");
		try {
			if (TextUtils.isEmpty(songPath)) {
				// MediaPlayer.create returns an already prepared player, while the file branch
				// must call prepare itself.
				mediaPlayer = MediaPlayer.create(this, R.raw.music);
			} else {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(songPath);
				mediaPlayer.prepare();
			}
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (Exception e) {
			LogPrint.debug("===AlarmMusicService：：：" + e);
		}
		// Not sticky: if the process is killed, the ringing is not restarted.
		return START_NOT_STICKY;
	}

	private void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		stopMusic();
		super.onDestroy();
	}
}
