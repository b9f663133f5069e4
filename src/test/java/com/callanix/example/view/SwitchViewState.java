/*
 * Reads SwitchView's isChecked field directly, which works because it sits in SwitchView's
 * package.
 */
package com.callanix.example.view;

/**
 * 测试辅助：读取 SwitchView 的开关状态
 */
public class SwitchViewState {
	public static boolean isChecked(SwitchView view) {
		return view.isChecked;
	}
}
