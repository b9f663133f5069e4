/*
 * Publishes the running Application through a static field set in onCreate, for utility code that
 * has no Context.
 */
package com.callanix.example;

import android.app.Application;

/**
 * 应用程序，Instance 供没有上下文的工具类使用
 */
public class BaseApplication extends Application {
	public static BaseApplication Instance;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
	}
}
