/*
 * Holds one process-wide MediaPlayer, and the view using it, in static fields, so every player
 * view shares them. getMediaPlayer creates the player lazily. release discards it, so the next get
 * builds a new one. pause and resume act on the player only when it exists.
 */
package cc.ralnedor.mall.library.videoListPlayer;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Keeps the one MediaPlayer the player views share, and the view that plays on it.
 */
public class VideoPlayerManager {

	private static VideoPlayerManager instance;
	private static MediaPlayer mediaPlayer;
	private static View currentView;

	public static VideoPlayerManager getInstance() {
		if (instance == null) {
			instance = new VideoPlayerManager();
		}
		return instance;
	}

	// 取得共用的播放器, 没有时新建
	public static MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	public static View getCurrentView() {
		return currentView;
	}

	static void setCurrentView(View view) {
		currentView = view;
	}

	// 释放播放器
	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		currentView = null;
	}

	public static void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public static void resume() {
		// Resuming needs a current view, so this does nothing after release or before any view has
		// been set.
		if (mediaPlayer != null && currentView != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * Instance methods read the same static player, so every instance gives the same result; the
	 * result is 0 when no player exists.
	 */
	public int getVideoWidth() {
		return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
	}
}
