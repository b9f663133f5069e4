/*
 * Base screen whose setContentView runs initViews and then initListeners right after inflating the
 * layout. Subclasses find their views in the first hook and attach listeners in the second; both
 * hooks are empty here.
 */
package com.callanix.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * 界面基类：setContentView 之后依次调用 initViews 和 initListeners
 */
public class BaseActivity extends Activity {
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViews();
		initListeners();
	}

	/* 初始化控件 */
	protected void initViews() {
	}

	/* 初始化监听器 */
	protected void initListeners() {
	}
}
