/*
 * 广告服务的替身（stand-in）：原应用在这里接入第三方广告、积分墙和插屏广告服务，
 * 这里不重建那些服务，只保留应用调用的方法，让应用的代码照常运行，不显示任何广告。
 */
package com.callanix.example;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

public class CommonStatic {
	/* 开启广告服务：替身不做任何事 */
	public static void openAdvert(Activity activity) {
	}

	/* 积分墙按钮：替身不改变按钮 */
	public static void setShowWallBtn(Button button) {
	}

	/* 在 layout 中显示横幅广告：替身不放任何内容 */
	public static void openJFB(Activity activity, LinearLayout layout, int type) {
	}

	/* 插屏广告：替身不显示 */
	public static void openJFC(Activity activity, int type) {
	}

	/* 退出广告服务：替身不做任何事 */
	public static void exitAdvert(Activity activity) {
	}
}
