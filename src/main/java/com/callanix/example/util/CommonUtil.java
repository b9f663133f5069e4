/*
 * Static helpers: string lookup through the application instance, and the display name of a cycle
 * string.
 */
package com.callanix.example.util;

import com.callanix.example.BaseApplication;

/**
 * 通用工具
 */
public class CommonUtil {
	/* 取字符串资源 */
	public static String getStringValue(int resId) {
		return BaseApplication.Instance.getString(resId);
	}

	/* 周期的显示名称，如 1,2,3,4,5 为工作日 */
	public static String getCycleValue(String cycle) {
		// Only the four exact cycle strings used by AlarmClockActivity get a name; any other
		// value, such as "1,3", is returned as is.
		if ("1,2,3,4,5,6,7".equals(cycle)) {
			return "每天";
		} else if ("1,2,3,4,5".equals(cycle)) {
			return "工作日";
		} else if ("6,7".equals(cycle)) {
			return "周末";
		} else if ("-1".equals(cycle)) {
			return "一次";
		}
		return cycle;
	}
}
