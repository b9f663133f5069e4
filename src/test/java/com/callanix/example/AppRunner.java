package com.callanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrito.simpleclock.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * 测试与启动器共用：按清单的启动 Intent 启动应用，等待后台线程的结果
 */
public class AppRunner {
	/* 按启动器的 Intent 启动主界面，等列表载入 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startApp() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		waitForNewAdapter(activity, null);
		return activity;
	}

	/* 等主界面的列表换上新的适配器（列表重新载入） */
	public static ListAdapter waitForNewAdapter(Activity main, ListAdapter old) {
		ListView lv = main.findViewById(R.id.alarm_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != old);
		return lv.getAdapter();
	}

	/* 反复执行主线程消息，直到条件成立 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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
