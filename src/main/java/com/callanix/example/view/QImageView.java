/*
 * ImageView drawn through its own Matrix and fitted to the sizes held in QGallery's static
 * screenWidth and screenHeight. Setting a bitmap resets the matrix, scales the whole picture to
 * fit and centres it. zoomTo and postTranslate then change that same matrix, and their animated
 * forms replay a Step on the main-thread Handler every 10 ms until the duration has passed. The
 * QGallery sizes must be set before a bitmap arrives, because the fit is computed from them.
 */
package com.callanix.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * 可缩放、移动的图片控件，图片矩阵按 QGallery 的屏幕尺寸计算
 */
public class QImageView extends ImageView {
	private Matrix mMatrix = new Matrix();
	private int imageWidth;
	private int imageHeight;
	private Handler mHandler = new Handler();

	public QImageView(Context context) {
		super(context);
		// MATRIX makes the view draw with the matrix given to setImageMatrix instead of fitting
		// the image itself.
		setScaleType(ScaleType.MATRIX);
	}

	/* 设置图片后缩放到适配屏幕的大小并居中 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		imageWidth = bm == null ? 0 : bm.getWidth();
		imageHeight = bm == null ? 0 : bm.getHeight();
		// Resetting drops the previous image's zoom and offset, so getScale starts again from 1.
		mMatrix.reset();
		// On a 1080x1920 screen, a 540x1280 image gets min(2.0, 1.5) = 1.5, so the whole image
		// fits.
		zoomTo(getScaleRate());
		layoutToCenter();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/* 当前缩放倍数 */
	public float getScale() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		// Reads only the X scale; every scale posted here is uniform, so X also stands for Y.
		return v[Matrix.MSCALE_X];
	}

	/* 整张图片正好放进屏幕的缩放倍数 */
	public float getScaleRate() {
		if (imageWidth == 0 || imageHeight == 0) {
			// With no image there is nothing to fit; 1 means no zoom and avoids dividing by zero.
			return 1f;
		}
		return Math.min((float) QGallery.screenWidth / imageWidth, (float) QGallery.screenHeight / imageHeight);
	}

	/* 以屏幕中心缩放到 scale 倍 */
	public void zoomTo(float scale) {
		zoomTo(scale, QGallery.screenWidth / 2f, QGallery.screenHeight / 2f);
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		// Turns the target into a relative factor: at scale 1.5, zoomTo(3) posts a factor of 2.
		float delta = scale / getScale();
		mMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(mMatrix);
	}

	/* 在 durationMs 毫秒内以 (centerX, centerY) 为中心缩放到 scale 倍 */
	public void zoomTo(final float scale, final float centerX, final float centerY, float durationMs) {
		// The start scale is captured once, and each frame sets an absolute scale from it, so late
		// frames still end exactly at `scale`.
		final float oldScale = getScale();
		animate(durationMs, new Step() {
			@Override
			void apply(float rate) {
				zoomTo(oldScale + (scale - oldScale) * rate, centerX, centerY);
			}
		});
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/* 在 durationMs 毫秒内竖直移动 dy */
	public void postTranslateDur(final float dy, float durationMs) {
		animate(durationMs, new Step() {
			// Holds the distance applied so far; each frame posts only the difference, so the
			// total is exactly dy when rate reaches 1.
			float moved = 0;

			@Override
			void apply(float rate) {
				postTranslate(0, dy * rate - moved);
				moved = dy * rate;
			}
		});
	}

	/* 比屏幕小的方向居中，比屏幕大的方向贴齐边缘 */
	public void layoutToCenter() {
		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
		mMatrix.mapRect(rect);
		postTranslate(getCenterDelta(rect.left, rect.right, QGallery.screenWidth),
				getCenterDelta(rect.top, rect.bottom, QGallery.screenHeight));
	}

	private float getCenterDelta(float start, float end, int screen) {
		// A span smaller than the screen is centred: a 540-wide image at left 100 on a 1080 screen
		// moves by (1080 - 540) / 2 - 100 = 170. A larger span is moved to close any gap at its
		// start edge or its end edge.
		if (end - start < screen) {
			return (screen - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < screen) {
			return screen - end;
		}
		return 0;
	}

	/* 动画的一步，rate 为 0 到 1 的进度 */
	private abstract static class Step {
		abstract void apply(float rate);
	}

	private void animate(final float durationMs, final Step step) {
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The rate is capped at 1, so the last frame applies the exact target and does not
				// post again.
				float rate = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				step.apply(rate);
				if (rate < 1f) {
					mHandler.postDelayed(this, 10);
				}
			}
		});
	}
}
