/*
 * Holds the selection passed between screens: the home screen stores a genre list here, the list
 * screen reads it and stores the chosen video with its list, and the player reads both back.
 */
package com.fensaria.childplayer.tv;

import com.fensaria.childplayer.app.BaseContext;
import com.fensaria.childplayer.tv.model.xml.Video;

import java.util.ArrayList;
import java.util.List;

public class AppContext extends BaseContext {
	private Video video;
	private List genreList = new ArrayList();
	private List videoList = new ArrayList();

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public List getGenreList() {
		return genreList;
	}

	public void setGenreList(List genreList) {
		this.genreList = genreList;
	}

	public List getVideoList() {
		return videoList;
	}

	public void setVideoList(List videoList) {
		this.videoList = videoList;
	}
}
