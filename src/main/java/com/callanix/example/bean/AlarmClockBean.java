/*
 * Serializable record of one alarm. It travels between screens and into the alarm PendingIntent as
 * the "bean" extra. Date and time are kept as separate text, which AlarmUtil joins as "yyyy-MM-dd
 * HH:mm".
 */
package com.callanix.example.bean;

import java.io.Serializable;

/**
 * 闹钟信息
 */
public class AlarmClockBean implements Serializable {
	/**
	 * Fixed serial version. Changing it makes beans already serialized, such as those held in
	 * scheduled alarm intents, unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 闹钟ID
	private int alarmClockId;
	// 标题
	private String title;
	// 类型 1闹钟 2生日 3纪念日 4倒数日 5自定义
	private int type;
	// 日期 yyyy-MM-dd
	private String date;
	// 时间 HH:mm
	private String time;
	// 周期 1,2,3,4,5,6,7 每天；1,2,3,4,5 工作日；6,7 周末；-1 一次
	public String cycle;
	// 铃声路径，空为默认铃声
	private String songPath;
	// 是否开启 1开 0关
	private int IfOpen;
	// 提醒方式 0响铃 1震动 2响铃和震动
	private int howWarn;
	// 背景图片路径
	private String bgPath;
	// 备注
	private String remark;

	public int getAlarmClockId() {
		return alarmClockId;
	}

	/**
	 * Also used as the PendingIntent request code in AlarmUtil, so two alarms with the same id
	 * replace each other's schedule.
	 */
	public void setAlarmClockId(int alarmClockId) {
		this.alarmClockId = alarmClockId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCycle() {
		return cycle;
	}

	/**
	 * Expected as a comma list of day numbers, 1 Monday to 7 Sunday, or "-1" for a one-time alarm,
	 * which AlarmUtil handles separately.
	 */
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public int getIfOpen() {
		return IfOpen;
	}

	/**
	 * 1 means on and 0 means off. AlarmClockActivity sets 1 on every save.
	 */
	public void setIfOpen(int ifOpen) {
		IfOpen = ifOpen;
	}

	public int getHowWarn() {
		return howWarn;
	}

	public void setHowWarn(int howWarn) {
		this.howWarn = howWarn;
	}

	public String getBgPath() {
		return bgPath;
	}

	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
