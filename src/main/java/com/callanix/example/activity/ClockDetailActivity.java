/*
 * Detail screen that inflates its layout into the inherited contentLlyt and fills title, cycle,
 * next ring time and remark for the inherited bean. Each line is a string-resource label followed
 * by its value.
 */
package com.callanix.example.activity;

import android.view.View;
import android.widget.TextView;

import com.renrito.simpleclock.R;
import com.callanix.example.util.AlarmUtil;
import com.callanix.example.util.CommonUtil;
import com.callanix.example.util.DateUtil;

import java.util.Date;

/**
 * 闹钟详情：标题、周期、下次响铃时间和备注
 */
public class ClockDetailActivity extends DetailBaseActivity {

	@Override
	protected void initViews() {
		super.initViews();
		View v = inflater.inflate(R.layout.ui_clock_detail_layout, contentLlyt);
		setText(v, R.id.title, R.string.activity_clock_detail_title, bean.getTitle());
		setText(v, R.id.cycle, R.string.activity_clock_detail_cycle,
				CommonUtil.getCycleValue(bean.getCycle()));
		setText(v, R.id.content_tv, R.string.activity_clock_detail_next,
				DateUtil.DateToString(new Date(getNextTime())));
		setText(v, R.id.remark_tv, R.string.activity_clock_detail_remark, bean.getRemark());
	}

	/* 下次响铃时间：与注册闹钟同一算法；已过的一次性闹钟显示它自己的日期和时间 */
	private long getNextTime() {
		// getRingTime returns 0 for a one-time alarm that has already passed. In that case the
		// alarm's own stored date and time are shown, so a one-time alarm set for yesterday at
		// 07:00 still shows yesterday 07:00.
		long next = AlarmUtil.getRingTime(bean.getCycle(), bean.getDate(), bean.getTime());
		return next > 0 ? next : AlarmUtil.getNextAlarmTime(1, bean.getDate(), bean.getTime());
	}

	private void setText(View v, int id, int labelId, String value) {
		((TextView) v.findViewById(id)).setText(CommonUtil.getStringValue(labelId) + value);
	}
}
