/*
 * Holder for one media-store song. Only the path and the title have getters: alarms store the path
 * and the ring dialog lists the title.
 */
package com.callanix.example.bean;

/**
 * 媒体库中的歌曲
 */
public class SongBean {
	private int songId;
	private String songFileName;
	private String songPath;
	private String songAuthor;
	private int songTime;
	private String songTitle;

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public void setSongFileName(String songFileName) {
		this.songFileName = songFileName;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public void setSongAuthor(String songAuthor) {
		this.songAuthor = songAuthor;
	}

	public void setSongTime(int songTime) {
		this.songTime = songTime;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}
}
