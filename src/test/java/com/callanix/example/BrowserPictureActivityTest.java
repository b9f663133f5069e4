/*
 * Robolectric tests of the background picture browser and its zoomable image view. The first
 * drives the whole flow: add screen, browser, chosen picture file, saved alarm, then the detail
 * screen that draws it. The other two check the image matrix after zoom, pan and release, one with
 * a view built against QGallery's static screen size and one using the browser's own gallery. idle
 * advances main-looper time so posted layout and animation work runs.
 */
package com.callanix.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.callanix.example.activity.AlarmClockActivity;
import com.callanix.example.activity.BrowserPictureActivity;
import com.callanix.example.activity.ClockDetailActivity;
import com.callanix.example.activity.MainActivity;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.view.QGallery;
import com.callanix.example.view.QImageView;
import com.callanix.example.view.QPicImageView;
import com.renrito.simpleclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserPictureActivityTest {

	/**
	 * Moves the looper clock forward by ms, running messages that fall due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static BrowserPictureActivity openBrowser(AlarmClockActivity add) {
		add.findViewById(R.id.background_llyt).performClick();
		Intent intent = shadowOf(add).getNextStartedActivityForResult().intent;
		BrowserPictureActivity browser = Robolectric.buildActivity(BrowserPictureActivity.class, intent).setup().get();
		idle(100);
		return browser;
	}

	/**
	 * The nine matrix values; MTRANS_X and MTRANS_Y hold the translation.
	 */
	private static float[] matrix(QImageView view) {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v;
	}

	// 从添加界面选第四张背景并保存，bgPath 是存有那张图的文件，详情界面画出它；返回不改 bgPath
	@Test
	public void chosenBackgroundIsSavedAndDrawn() throws Exception {
		MainActivity main = AppRunner.startApp();
		main.findViewById(R.id.add_btn).performClick();
		AlarmClockActivity add = Robolectric.buildActivity(AlarmClockActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

		BrowserPictureActivity browser = openBrowser(add);
		ImageView index = browser.findViewById(R.id.index_iv);
		assertEquals(R.drawable.icon_num_9, shadowOf(((ImageView) browser.findViewById(R.id.total_iv)).getDrawable())
				.getCreatedFromResId());
		QGallery gallery = browser.findViewById(R.id.gallery);
		// Position 3 is the fourth picture; the index icon shows it 1-based.
		gallery.setSelection(3);
		idle(100);
		assertEquals(3, gallery.getSelectedItemPosition());
		assertEquals(R.drawable.icon_num_4, shadowOf(index.getDrawable()).getCreatedFromResId());
		browser.findViewById(R.id.ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		String path = shadowOf(browser).getResultIntent().getStringExtra("path");
		// The returned path names a file with the same bytes as that raw resource.
		try (InputStream in = browser.getResources().openRawResource(R.drawable.main_background_three)) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(path)));
		}
		AppRunner.returnResult(browser, add);
		Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.background_iv)).getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth());

		// 再打开后按返回：不带回路径
		BrowserPictureActivity again = openBrowser(add);
		again.findViewById(R.id.back_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		AppRunner.returnResult(again, add);

		add.findViewById(R.id.ok_btn).performClick();
		// The new alarm gets id 2, after the one the app starts with.
		AlarmClockBean saved = AppRunner.findAlarm(2);
		// The cancelled second browse left the first choice in place.
		assertEquals(path, saved.getBgPath());

		AppRunner.returnResult(add, main);
		ListView lv = main.findViewById(R.id.alarm_lv);
		AppRunner.waitForNewAdapter(main, lv.getAdapter());
		// Row 1 is the new alarm.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		ClockDetailActivity detail = Robolectric.buildActivity(ClockDetailActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		Bitmap bar = ((BitmapDrawable) detail.findViewById(R.id.bar_llyt).getBackground()).getBitmap();
		// 第四张占位图的颜色，不是默认背景的颜色
		assertEquals(0xFF6A1B9A, bar.getPixel(1, 1));
	}

	// 图片的适配与缩放：设置图片后正好放进屏幕并居中；放大后比屏幕大的方向贴齐边缘
	@Test
	public void zoomAndFitRules() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before the view is built, since it fits images to these static sizes.
		QGallery.screenWidth = 300;
		QGallery.screenHeight = 600;
		QImageView view = new QImageView(activity);
		view.layout(0, 0, 300, 600);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Fitting 100x100 into 300x600 takes min(300/100, 600/100) = 3, giving a 300x300 image.
		assertEquals(3f, view.getScaleRate(), 0.001f);
		assertEquals(3f, view.getScale(), 0.001f);
		// 300*300 在 300*600 的屏幕中竖直居中
		assertEquals(150f, matrix(view)[Matrix.MTRANS_Y], 0.5f);

		view.zoomTo(6f);
		assertEquals(6f, view.getScale(), 0.001f);
		// 以屏幕中心放大后 600*600：左边在 -150，上边在 0；右移 200 后左边留空，居中时贴回左边
		view.postTranslate(200, 40);
		// After the move, left is at 50 and top at 40. The width of 600 exceeds the 300 screen, so
		// the left gap closes to 0; the height equals the 600 screen, so it centres at 0.
		view.layoutToCenter();
		assertEquals(0f, matrix(view)[Matrix.MTRANS_X], 0.5f);
		assertEquals(0f, matrix(view)[Matrix.MTRANS_Y], 0.5f);

		view.zoomTo(view.getScaleRate(), 150, 300, 500f);
		// The zoom back to the fitting scale runs over time, so the check waits 600 ms.
		idle(600);
		assertEquals(3f, view.getScale(), 0.001f);
	}

	// 拖动后图片上方留空，抬起时图片回到顶边
	@Test
	public void snapBackAfterDragClosesTopGap() {
		// Built without an intent; the gallery still shows a selected picture after idling.
		BrowserPictureActivity browser = Robolectric.buildActivity(BrowserPictureActivity.class).setup().get();
		idle(100);
		QGallery gallery = browser.findViewById(R.id.gallery);
		QImageView image = ((QPicImageView) gallery.getSelectedView()).getQImageView();
		image.zoomTo(image.getScaleRate() * 3);
		image.layoutToCenter();
		// 向下拖到图片顶边离开屏幕顶边 50
		image.postTranslate(0, 50 - matrix(image)[Matrix.MTRANS_Y]);
		assertEquals(50f, matrix(image)[Matrix.MTRANS_Y], 0.5f);
		long t = SystemClock.uptimeMillis();
		// Only a release is sent, straight to the gallery, which is enough to start the snap back.
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		idle(300);
		assertEquals(0f, matrix(image)[Matrix.MTRANS_Y], 0.5f);
		// The snap moves the image without undoing the zoom.
		assertTrue(image.getScale() > image.getScaleRate());
	}
}
