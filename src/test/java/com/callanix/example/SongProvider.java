/*
 * Answers every query with the same two audio rows, whatever the URI, selection or sort order.
 * Each row is built from the columns the caller asked for. Known MediaStore columns get an id, a
 * fixed 180000 ms duration, the file name or the path; any other column gets a fixed artist
 * string. The write methods change nothing and return null or 0.
 */
package com.callanix.example;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 测试用的媒体库：Robolectric 没有媒体库，这里按查询的列返回两首歌
 */
public class SongProvider extends ContentProvider {
	public static final String MY_SONG = "/sdcard/Music/my.song.mp3";
	public static final String MORNING = "/sdcard/Music/晨曲.mp3";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The caller's projection sets the cursor's columns and their order.
		MatrixCursor cursor = new MatrixCursor(projection);
		addSong(cursor, 1, MY_SONG);
		addSong(cursor, 2, MORNING);
		return cursor;
	}

	private static void addSong(MatrixCursor cursor, int id, String path) {
		// The display name is the text after the last slash, for example my.song.mp3.
		String name = path.substring(path.lastIndexOf('/') + 1);
		MatrixCursor.RowBuilder row = cursor.newRow();
		for (String column : cursor.getColumnNames()) {
			// Values are added in the cursor's column order, one value per column, so each row
			// matches the projection.
			row.add(column.equals(MediaStore.Audio.Media._ID) ? id
					: column.equals(MediaStore.Audio.Media.DURATION) ? 180000
					: column.equals(MediaStore.Audio.Media.DISPLAY_NAME) ? name
					: column.equals(MediaStore.Audio.Media.DATA) ? path : "歌手");
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
