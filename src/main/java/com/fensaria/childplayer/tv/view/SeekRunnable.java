package com.fensaria.childplayer.tv.view;

/**
 * Plays the current video from the kept position, which it then clears.
 */
public class SeekRunnable implements Runnable {
    private final VideoPlayerActivity activity;

    public SeekRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoView.setVideoPath(activity.currentSourceUrl);
        activity.videoView.seekTo(activity.savedPosition);
        activity.savedPosition = 0;
        activity.videoView.start();
    }
}
