/*
 * Wheel adapter for the integers minValue to maxValue inclusive, each shown as centred two-digit
 * text, with index 0 being minValue. Observers are registered in a DataSetObservable.
 */
package com.callanix.example.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字范围的滚轮适配器，两位显示，如 00–23
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private DataSetObservable observable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Reuses convertView when it is a TextView. Gravity, size and text are set on every call,
		// so a reused view keeps no earlier state.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(24);
		// "%02d" pads to two digits, so index 7 with minValue 0 shows 07; larger values print in
		// full.
		tv.setText(String.format("%02d", minValue + index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Returns no placeholder view for empty positions.
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range, so 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
