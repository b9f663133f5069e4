/*
 * Reads and writes alarm rows in one SQLite table, using the database handle and getStringValue
 * inherited from AlarmClockDB; the table name and the column names used for writes come from
 * string resources. Every query goes through cursor2List, which turns each row into an
 * AlarmClockBean and closes the cursor. Insert and update fill the same ten columns from a bean,
 * and insert does not write alarmClockId. Update and delete find their row by alarmClockId.
 */
package com.callanix.example.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrito.simpleclock.R;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.db.AlarmClockDB;

import java.util.ArrayList;

public class AlarmClockDao extends AlarmClockDB{

	/**
	 * Resolved once in the constructor; every query, insert, update and delete targets it.
	 */
	public String tableName ;
	public Context context;
	
	public AlarmClockDao(Context context) {
		super(context);
		this.context = context ;
		tableName = getStringValue(R.string.alarm_clock_table);
	}
	
	//得到所有信息
	public ArrayList<AlarmClockBean> findAllAlarmClockAll(){
		// There is no selection and no ordering, so the list follows the table's own row order and
		// is empty for an empty table.
		Cursor cursor = mSQLiteDB.query(tableName, null, null, null, null, null, null);
		 ArrayList<AlarmClockBean> list = cursor2List(cursor);
		 return list;
	}
	
	//查询这个闹钟是否存在
	public  AlarmClockBean isExistAlarm(AlarmClockBean ac){
		ArrayList<AlarmClockBean> overlist = new  ArrayList<AlarmClockBean>();
		String selection = getStringValue(R.string.alarm_clock_alarmClockId) +" = ?";
		String[] selectionArgs={ Integer.toString(ac.getAlarmClockId())};
		Cursor cursor = mSQLiteDB.query(tableName, null, selection, selectionArgs, null, null, null);
		overlist = cursor2List(cursor);
		AlarmClockBean overAc = null;
		if (overlist.size() > 0) {
			overAc = overlist.get(0);
		}
		return overAc;
	}
	
	//按类型查询闹钟
	public ArrayList<AlarmClockBean> findAlarmClockByType(int type){
		// The type is bound through the ? placeholder rather than concatenated into the SQL text.
		String selection = getStringValue(R.string.alarm_clock_type) +" = ?";
		String[] selectionArgs={ Integer.toString(type)};
		Cursor cursor = mSQLiteDB.query(tableName, null, selection, selectionArgs, null, null, null);
		ArrayList<AlarmClockBean> list =cursor2List(cursor);
		return list;
	}
	
	//通过id查询闹钟
	public AlarmClockBean findAlarmClockById(int alarmClockId){
		// Same lookup as isExistAlarm but from a bare id; null when no row matches.
		String selection = getStringValue(R.string.alarm_clock_alarmClockId) +" = ?";
		String[] selectionArgs={ String.valueOf(alarmClockId)};
		Cursor cursor = mSQLiteDB.query(tableName, null, selection, selectionArgs, null, null, null);
		ArrayList<AlarmClockBean> list =cursor2List(cursor);
		AlarmClockBean ac = null;
		if (list.size() > 0) {
			ac = list.get(0);
		}
		return ac;
	}
	 
	/**
	 * Columns are read by literal names here, so these must match the resource column names used
	 * in insert and update; a name that is not in the result makes getColumnIndex return -1. The
	 * cursor is closed before returning, so callers must not reuse it.
	 */
	public ArrayList<AlarmClockBean> cursor2List(Cursor cursor) {
	    ArrayList<AlarmClockBean> beanList = new ArrayList<AlarmClockBean>();
	    AlarmClockBean bean = null;
	    // moveToFirst is false on an empty result, which gives an empty list.
	    if (cursor.moveToFirst()) {  
            do {  
                // 遍历Cursor对象，取出数据  
            	int alarmClockId = cursor.getInt(cursor.getColumnIndex("alarmClockId"));  
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String date = cursor.getString(cursor.getColumnIndex("date"));  
                String time = cursor.getString(cursor.getColumnIndex("time"));  
                String cycle = cursor.getString(cursor.getColumnIndex("cycle"));
                String songPath = cursor.getString(cursor.getColumnIndex("songPath"));
                int IfOpen = cursor.getInt(cursor.getColumnIndex("IfOpen"));
                int howWarn = cursor.getInt(cursor.getColumnIndex("howWarn"));
                String bgPath = cursor.getString(cursor.getColumnIndex("bgPath"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                bean = new AlarmClockBean();
                bean.setAlarmClockId(alarmClockId);
                bean.setTitle(title);
                bean.setType(type);
                bean.setDate(date);
                bean.setTime(time);
                bean.setCycle(cycle);
                bean.setSongPath(songPath);
                bean.setIfOpen(IfOpen);
                bean.setHowWarn(howWarn);
                bean.setBgPath(bgPath);
                bean.setRemark(remark);
                beanList.add(bean);
            } while (cursor.moveToNext());  
	    }  
	    cursor.close();  
	    return beanList;  
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which itself returns -1 on failure; if insert
	 * throws, the exception is dropped and 0 is returned.
	 */
	public long insertAlarmClock(AlarmClockBean ac){
		ContentValues values = new ContentValues();
		values.put(getStringValue(R.string.alarm_clock_title), ac.getTitle());
		values.put(getStringValue(R.string.alarm_clock_type),ac.getType());
		values.put(getStringValue(R.string.alarm_clock_date), ac.getDate());
		values.put(getStringValue(R.string.alarm_clock_time), ac.getTime());
		values.put(getStringValue(R.string.alarm_clock_cycle), ac.getCycle());
		values.put(getStringValue(R.string.alarm_clock_songPath), ac.getSongPath());
		values.put(getStringValue(R.string.alarm_clock_IfOpen), ac.getIfOpen());
		values.put(getStringValue(R.string.alarm_clock_howWarn), ac.getHowWarn());
		values.put(getStringValue(R.string.alarm_clock_bgPath), ac.getBgPath());
		values.put(getStringValue(R.string.alarm_clock_remark), ac.getRemark());
		long id = 0 ;
		try {
			id = mSQLiteDB.insert(tableName, null,values);
		} catch (Exception e) {
			e.toString();
		}
		return id;
	}
	
	public void updateAlarmClock(AlarmClockBean ac){
		ContentValues values = new ContentValues();
		values.put(getStringValue(R.string.alarm_clock_title), ac.getTitle());
		values.put(getStringValue(R.string.alarm_clock_type),ac.getType());
		values.put(getStringValue(R.string.alarm_clock_date), ac.getDate());
		values.put(getStringValue(R.string.alarm_clock_time), ac.getTime());
		values.put(getStringValue(R.string.alarm_clock_cycle), ac.getCycle());
		values.put(getStringValue(R.string.alarm_clock_songPath), ac.getSongPath());
		values.put(getStringValue(R.string.alarm_clock_IfOpen), ac.getIfOpen());
		values.put(getStringValue(R.string.alarm_clock_howWarn), ac.getHowWarn());
		values.put(getStringValue(R.string.alarm_clock_bgPath), ac.getBgPath());
		values.put(getStringValue(R.string.alarm_clock_remark), ac.getRemark());
		// Only rows with this id are overwritten; an id with no row changes nothing and raises no
		// error.
		String selection = getStringValue(R.string.alarm_clock_alarmClockId)+"=?";
		String[] selectionArgs = {String.valueOf(ac.getAlarmClockId())};
		mSQLiteDB.update(tableName,values,selection,selectionArgs);
	}

    public void deleteAlarmClock(AlarmClockBean ac){
    	// Only the bean's id is read; its other fields do not affect which row is deleted.
    	String selection = getStringValue(R.string.alarm_clock_alarmClockId)+" = ? ";
		String[] selectionArgs = {String.valueOf(ac.getAlarmClockId())};
    	mSQLiteDB.delete(tableName,selection,selectionArgs);
	}
    

}
