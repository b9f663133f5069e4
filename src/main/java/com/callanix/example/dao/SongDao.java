/*
 * Queries the MediaStore audio collection on external storage and maps each row to a SongBean.
 * Each bean carries the id, display name, file path, artist and duration, plus a title cut from
 * the display name. The constructor also resolves a song table name from resources through the
 * inherited getStringValue.
 */
package com.callanix.example.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renrito.simpleclock.R;
import com.callanix.example.bean.SongBean;
import com.callanix.example.db.AlarmClockDB;

import java.util.ArrayList;

public class SongDao extends AlarmClockDB{

	public Context context ;
	public String tableName ;
	
	public SongDao(Context context) {
		super(context);
		this.context = context;
		tableName = getStringValue(R.string.song_table);
	}
	
	//得到所有信息
	public ArrayList<SongBean> findAllSongByMediaStore(){
		ArrayList<SongBean>list = new ArrayList<SongBean>();
		
		// The projection order fixes the indexes read below: 0 title, 1 duration, 2 artist, 3 id,
		// 4 display name, 5 data path.
		Cursor mCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA
                },
                null, null, null
                );
        // A null cursor or one with no rows yields an empty list; the cursor is closed only when
        // it is non-null.
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                	// 遍历Cursor对象，取出数据  
                	int songTime  = mCursor.getInt(1);
                	String songAuthor = mCursor.getString(2);                 
                	int songId =mCursor.getInt(3);  
                    String songFileName = mCursor.getString(4);  
                    String songPath = mCursor.getString(5);
                    SongBean sb = new SongBean();
                    sb.setSongId(songId);
                    sb.setSongFileName(songFileName);
                    sb.setSongPath(songPath);
                    sb.setSongAuthor(songAuthor);
                    sb.setSongTime(songTime);
                    // Title is the display name up to its last dot, e.g. "my.song.mp3" gives
                    // "my.song"; a name without a dot, or no name, is used whole.
                    int last = songFileName == null ? -1 : songFileName.lastIndexOf(".");
                    String title = last >= 0 ? songFileName.substring(0,last) : songFileName;
                    sb.setSongTitle(title);
                    list.add(sb);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
		return list;
	}
}
