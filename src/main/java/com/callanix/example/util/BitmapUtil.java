/*
 * Decodes bitmaps from resources or files and can scale them to an exact width and height. A
 * failed decode or a non-positive size returns the decoded result unscaled.
 */
package com.callanix.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callanix.example.BaseApplication;

/**
 * 图片读取
 */
public class BitmapUtil {
	/* 读取资源图片 */
	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/* 读取资源图片并缩放到 width*height */
	public static Bitmap getBitmap(int resId, int width, int height) {
		return scale(getBitmap(BaseApplication.Instance, resId), width, height);
	}

	/* 读取图片文件并缩放到 width*height */
	public static Bitmap getBitmap(String path, int width, int height) {
		return scale(BitmapFactory.decodeFile(path), width, height);
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Stretches to exactly width by height without keeping the aspect ratio, so a 1000x500
		// image asked for at 300x300 is squeezed horizontally.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
