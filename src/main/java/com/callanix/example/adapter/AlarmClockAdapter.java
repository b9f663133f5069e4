/*
 * Binds a list of alarm beans to list rows and lets each row's switch turn its alarm on or off.
 * getView builds a row from the bean at its position: the icon and a default title come from the
 * type, the bean's own title replaces the default if it has one, and the switch state comes from
 * IfOpen. A one-time alarm gets struck-through text when the time check fails. Toggling the switch
 * changes the shared bean in mData, schedules or cancels the alarm through AlarmUtil, and writes
 * the row through AlarmClockDao.
 */
package com.callanix.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrito.simpleclock.R;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.util.AlarmUtil;
import com.callanix.example.util.CommonUtil;
import com.callanix.example.view.SwitchView;

import java.util.List;

public class AlarmClockAdapter extends BaseAdapter {
	public Context context ;
	/**
	 * Backing list, held by reference; getCount, getView, the switch listener and remove all read
	 * or change this same list.
	 */
	public List<AlarmClockBean> mData;
	public LayoutInflater mInflater;
	
	public AlarmClockAdapter (Context context ,List<AlarmClockBean> mData) {
		this.context = context;
		this.mData = mData;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers that want the bean must
		// index mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is replaced, so nothing carries over
		// from a recycled row; the null parent is what the lint suppression above covers.
		convertView = mInflater.inflate(R.layout.adapter_main_item, null);
		ViewHolder holder = new ViewHolder();
		holder.iconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.cycle = (TextView) convertView.findViewById(R.id.cycle);
		holder.switchView = (SwitchView) convertView.findViewById(R.id.switch_sv);
		holder.tipTv = (TextView) convertView.findViewById(R.id.tip_tv);
		holder.unableRlyt = (RelativeLayout) convertView.findViewById(R.id.unable_rlly);
		
		AlarmClockBean ac = mData.get(position);
		//根据闹钟类型设置界面信息
		if (ac.getType() == 1) {
			holder.iconIv.setBackgroundResource(R.drawable.alarm_icon_getup);
			holder.title.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_main_title_clock));
		}else if (ac.getType() == 2) {
			holder.iconIv.setBackgroundResource(R.drawable.ic_launcher);
			holder.title.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_main_title_birthday_alarm));
		}else if (ac.getType() == 3) {
			holder.iconIv.setBackgroundResource(R.drawable.ic_launcher);
			holder.title.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_main_title_memorial_day));
		}else if (ac.getType() == 4) {
			holder.iconIv.setBackgroundResource(R.drawable.ic_launcher);
			holder.title.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_main_title_countdown));
		}else if (ac.getType() == 5) {
			holder.iconIv.setBackgroundResource(R.drawable.ic_launcher);
			holder.title.setText(CommonUtil.getStringValue(R.string.activity_alarm_clock_main_title_custom));
		}
		
		//设置闹钟具体标题
		if (!TextUtils.isEmpty(ac.getTitle())) {
			holder.title.setText(ac.getTitle());
		}
		
		//设置闹钟的开关情况
		if (ac.getIfOpen() == 1) {
			holder.switchView.setChecked(true);
		}else if (ac.getIfOpen() == 0) {
			holder.switchView.setChecked(false);
		}
		
		boolean result = true;
		//单次闹钟已过期时隐藏开关并划掉文字
		if (ac.cycle.equals("-1")) {
			String time = ac.getDate()+" "+ac.getTime();
			result = AlarmUtil.isBigCurTime(time);
			if (!result) {
				holder.switchView.setVisibility(View.GONE);
				holder.tipTv.setVisibility(View.VISIBLE);
				// Strike-through is added to the paint flags already set.
				holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.cycle.setPaintFlags(holder.cycle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
		
		//根据周期设置闹钟信息
		String cycle = ac.getCycle();
		String time = ac.getTime();
		// The subtitle is the helper's label for the cycle code, then a space, then the time.
		String cycleTime =  CommonUtil.getCycleValue(cycle)+" "+time;
		holder.cycle.setText(cycleTime);
		
		//添加开关的事件监听
		holder.switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			
			@Override
			public void onChanged(View v, boolean isChecked) {
				// The listener keeps the position from bind time and reads mData again when
				// toggled; a DAO is opened for each toggle and closed after the write.
				AlarmClockDao mDao = new AlarmClockDao(context);
				AlarmClockBean mAlarmClockBean = mData.get(position);
				if (isChecked) {
					// The bean's flag is set before the alarm helper call and the database write,
					// so both see the new state.
					mAlarmClockBean.setIfOpen(1);
					AlarmUtil.updateAlarmClock(mAlarmClockBean);
					//打开
					Toast.makeText(context, CommonUtil.getStringValue(R.string.adapter_main_clock_open), Toast.LENGTH_SHORT).show();
				}else {
					//关闭开关，取消
					mAlarmClockBean.setIfOpen(0);
					AlarmUtil.cancelAlarm(mAlarmClockBean.getAlarmClockId());
					//关闭
					Toast.makeText(context, CommonUtil.getStringValue(R.string.adapter_main_clock_close), Toast.LENGTH_SHORT).show();
				}
				// Both branches end here, and the whole row is written by id, not just IfOpen.
				mDao.updateAlarmClock(mAlarmClockBean);
				mDao.close();
			}
		});
		return convertView;
	}

	//删除
	public void remove(int position){
		// Only the in-memory list shrinks; the database row and any scheduled alarm are left
		// untouched.
		mData.remove(position);
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView iconIv; 
		TextView title;
		TextView cycle;
		SwitchView switchView;
		TextView tipTv;
		RelativeLayout unableRlyt;
	}
	
}
