/*
 * Converts dimension values to pixels using the context's display metrics.
 */
package com.callanix.example.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class UnitConverter {
	/* dip 转 px，再乘以倍数 multiple */
	public static int dip2px(Context context, float dipValue, int multiple) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest integer: 7 dip at
		// density 1.5 with multiple 1 gives 10.5 + 0.5, so 11.
		return (int) (dipValue * density * multiple + 0.5f);
	}

	/* 按单位换算为 px */
	public static float applyDimension(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
